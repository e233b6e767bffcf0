/*
 * Shows top-up options as buttons where at most one is highlighted. Two fields hold the selection:
 * clickPosition (starting at 0, so the first option is highlighted at first) and isAllCheck. A tap
 * first notifies RechargeBtnInterFace, then marks that position and redraws every row.
 * setIsAllCheck(false) removes the highlight from all rows but keeps clickPosition, and
 * getClickPosition reports it.
 */
package com.solvevo.zygo_clean.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.solvevo.zygo_clean.R;
import com.solvevo.zygo_clean.model.bean.TopUpConfig;
import com.solvevo.zygo_clean.util.RechargeBtnInterFace;

import java.util.ArrayList;

/**
 * 充值
 */

public class RechargeAdapter extends RecyclerView.Adapter<RechargeAdapter.ViewHolder> {
    private Context context;
    private ArrayList<TopUpConfig> arrayList;

    /**
     * This value is kept even while isAllCheck is false, so getClickPosition still returns the
     * last chosen index.
     */
    private int clickPosition = 0;
    private boolean isAllCheck = true;
    private RechargeBtnInterFace mRechargeBtnInterFace;

    public RechargeAdapter(Context context, ArrayList<TopUpConfig> arrayList, RechargeBtnInterFace rechargeBtnInterFace) {
        this.context = context;
        this.arrayList = arrayList;
        this.mRechargeBtnInterFace = rechargeBtnInterFace;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_recharge, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        holder.button.setTag("id:"+position);

        // For example, recharge 100 and give 20 produce 100元(赠20元）. When give is 0 or less, only
        // 100元 is shown.
        String btnText = arrayList.get(position).getRecharge() + "元";
        if (arrayList.get(position).getGive() > 0) {
            btnText = btnText + "(赠" + arrayList.get(position).getGive() + "元）";
        }
        holder.button.setText(btnText);

        // The listener captures the position it was bound with. This stays correct because each
        // tap calls notifyDataSetChanged, which rebinds every row with a fresh listener.
        holder.button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // btnClick runs before the new selection is stored, so a callback that reads
                // getClickPosition sees the previous index.
                mRechargeBtnInterFace.btnClick();
                isAllCheck = true;
                clickPosition = position;
                // A full refresh is needed because the old highlighted row must be redrawn off as
                // well as the new one on.
                notifyDataSetChanged();
            }
        });

        // Both branches must set a background, because a recycled button may still carry the
        // highlighted background of another position.
        if (clickPosition == position && isAllCheck) { //设置item的点击效果
            holder.button.setBackgroundResource(R.drawable.orange_btn_shape_on);
        } else {
            holder.button.setBackgroundResource(R.drawable.orange_btn_shape_off);
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    public int getClickPosition() {
        return clickPosition;
    }

    /**
     * Calling this with false clears every highlight until the next tap, which sets isAllCheck
     * back to true.
     */
    public void setIsAllCheck(boolean isAllCheck) {
        this.isAllCheck = isAllCheck;
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout layout_item;
        private Button button;

        public ViewHolder(View itemView) {
            super(itemView);

            layout_item = (LinearLayout) itemView.findViewById(R.id.layout_item);
            // Only this button is used in binding. Its id must exist in item_recharge, or the
            // button is null and onBindViewHolder throws.
            button = (Button) itemView.findViewById(R.id.btn_wallet_recharge_10);
        }
    }
}
