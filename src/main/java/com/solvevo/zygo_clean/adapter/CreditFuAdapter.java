/*
 * Feeds a load-more list of CreditFu records. The base class receives the list and the load-more
 * hook. This class only inflates the credit_fu_item row and fills its three TextViews: the
 * description, the score prefixed with 信用, and create_time formatted by FormatUtil. Rows are read
 * from mDatas by the position that the base class passes to onBindItemViewHolder.
 */
package com.solvevo.zygo_clean.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.norrolio.arad.support.listview.ILoadMoreAdapter;
import com.norrolio.arad.support.recyclerview.adapter.BaseLoadMoreAdapter;
import com.solvevo.zygo_clean.R;
import com.solvevo.zygo_clean.model.bean.CreditFu;
import com.solvevo.zygo_clean.util.FormatUtil;

import java.util.List;

public class CreditFuAdapter extends BaseLoadMoreAdapter<CreditFu, CreditFuAdapter.ItemViewHolder> {
    private List<CreditFu> mDatas;

    public CreditFuAdapter(Context context, List<CreditFu> data, ILoadMoreAdapter loadMoreAdapter) {
        super(context, data, loadMoreAdapter);
        // Binding reads rows from this reference to the caller's list, so rows added to that list
        // show up at their index.
        this.mDatas = data;
    }

    @Override
    public ItemViewHolder onCreateItemViewHolder(ViewGroup parent) {
        // inflater comes from BaseLoadMoreAdapter. attachToRoot is false because RecyclerView adds
        // the row to the parent itself.
        return new ItemViewHolder(inflater.inflate(R.layout.credit_fu_item, parent, false));
    }

    @Override
    public void onBindItemViewHolder(ItemViewHolder holder, int position) {
        holder.tvCreditFuItemTitle.setText(mDatas.get(position).getDescribe());
        holder.tvCreditFuItemMoney.setText("信用" + mDatas.get(position).getScore());
        // If create_time is text, Integer.valueOf throws NumberFormatException for anything that
        // is not a whole number within int range, for example a value above 2147483647. The
        // exception is thrown during binding.
        holder.tvCreditFuItemTime.setText(FormatUtil.formatDate2YMDHMS(Integer.valueOf(mDatas.get(position).getCreate_time())));
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {

        /**
         * These fields stay null until ButterKnife.bind runs in the constructor below, and they
         * must not be private because the binding class assigns them directly.
         */
        @BindView(R.id.tv_credit_fu_item_title)
        TextView tvCreditFuItemTitle;
        @BindView(R.id.tv_credit_fu_item_time)
        TextView tvCreditFuItemTime;
        @BindView(R.id.tv_credit_fu_item_money)
        TextView tvCreditFuItemMoney;

        public ItemViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
