/*
 * Shows a plain list of OtherQuestion entries, one help_others_item row each, with the class name
 * as the label. Each holder forwards clicks on its RelativeLayout to an optional
 * OnItemClickListener, passing the row view and the adapter position. The item count is the size
 * of the list given to the constructor, read on each call.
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
import com.solvevo.zygo_clean.model.bean.OtherQuestion;

import java.util.List;

public class OtherQuestionAdapter extends RecyclerView.Adapter<OtherQuestionAdapter.ItemViewHolder> {

    private List<OtherQuestion> mDatas;
    private LayoutInflater mLayoutInflater;
    private Context mContext;

    private OnItemClickListener clickListener;

    /**
     * The list parameter is a raw List. An element that is not an OtherQuestion throws
     * ClassCastException only when onBindViewHolder reads it.
     */
    public OtherQuestionAdapter(Context context, List list) {
        super();
        this.mContext = context;
        this.mDatas = list;
        this.mLayoutInflater = LayoutInflater.from(mContext);
    }

    /**
     * The listener may be set or replaced at any time, because holders read clickListener when the
     * click happens rather than when they are created.
     */
    public void setClickListener(OnItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemViewHolder(mLayoutInflater.inflate(R.layout.help_others_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        // Only class_name is shown, and each rebind overwrites the label of a recycled row.
        holder.tvOtherQuestionItem.setText(mDatas.get(position).getClass_name());
    }

    @Override
    public int getItemCount() {
        // A null list passed to the constructor throws NullPointerException here.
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
            // Only the RelativeLayout reacts to taps. Views inside it that handle their own clicks
            // will not reach this listener.
            rlHelpOther.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // With no listener set, taps are silently ignored.
            if(clickListener != null){
                // itemView is passed rather than v. getAdapterPosition returns
                // RecyclerView.NO_POSITION (-1) while a data change is pending, so the receiver
                // should check for it before indexing the list.
                clickListener.onClick(itemView, getAdapterPosition());
            }
        }
    }
    public interface OnItemClickListener {
        void onClick(View view, int position);
    }
}
