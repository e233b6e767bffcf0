/*
 * Lists OtherQuestionContent entries by title, using the same help_others_item row as
 * OtherQuestionAdapter. Taps on the row's RelativeLayout go to an optional OnItemClickListener
 * with the row view and the adapter position. The item count and the row contents are both read
 * from the list given to the constructor.
 */
package com.solvevo.zygo_clean.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.solvevo.zygo_clean.R;
import com.solvevo.zygo_clean.model.bean.OtherQuestionContent;

import java.util.List;

public class OtherQuestionContentAdapter extends RecyclerView.Adapter<OtherQuestionContentAdapter.ItemViewHolder> {

    private List<OtherQuestionContent> mDatas;
    private LayoutInflater mLayoutInflater;
    private Context mContext;

    private OnItemClickListener clickListener;

    /**
     * The list is raw. Elements that are not OtherQuestionContent throw ClassCastException only
     * when a row is bound.
     */
    public OtherQuestionContentAdapter(Context context, List list) {
        super();
        this.mContext = context;
        this.mDatas = list;
        this.mLayoutInflater = LayoutInflater.from(mContext);
    }

    /**
     * The listener is read at click time, so one set after the rows are created still takes
     * effect.
     */
    public void setClickListener(OnItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // This row layout is shared with OtherQuestionAdapter, so changes to it affect both lists.
        return new ItemViewHolder(mLayoutInflater.inflate(R.layout.help_others_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        // Only the title is shown. A rebind replaces the text left on a recycled row.
        holder.tvOtherQuestionItem.setText(mDatas.get(position).getTitle());
    }

    @Override
    public int getItemCount() {
        // A null list throws NullPointerException here, as soon as RecyclerView asks for the
        // count.
        return mDatas.size();
    }

    class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        @BindView(R.id.tv_other_question_item)
        TextView tvOtherQuestionItem;
        @BindView(R.id.rl_help_other)
        RelativeLayout rlHelpOther;

        public ItemViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // Clicks are taken only from rlHelpOther, not from the whole itemView.
            rlHelpOther.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if(clickListener != null){
                // getAdapterPosition can be RecyclerView.NO_POSITION (-1) during a pending update,
                // so the listener must not index the list blindly.
                clickListener.onClick(itemView, getAdapterPosition());
            }
        }
    }
    public interface OnItemClickListener {
        void onClick(View view, int position);
    }
}
