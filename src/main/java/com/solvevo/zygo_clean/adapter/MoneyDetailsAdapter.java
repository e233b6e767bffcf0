/*
 * Shows a load-more list of MoneyDetails records in the same credit_fu_item row and with the same
 * field names as the credit list. The title holds the reason, the amount gets the suffix 元, and
 * addtime is formatted by FormatUtil. Paging is left to BaseLoadMoreAdapter, which receives the
 * list and the ILoadMoreAdapter.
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
import com.solvevo.zygo_clean.model.bean.MoneyDetails;
import com.solvevo.zygo_clean.util.FormatUtil;

import java.util.List;

public class MoneyDetailsAdapter extends BaseLoadMoreAdapter<MoneyDetails, MoneyDetailsAdapter.ItemViewHolder> {
    private List<MoneyDetails> mDatas;

    public MoneyDetailsAdapter(Context context, List<MoneyDetails> data, ILoadMoreAdapter loadMoreAdapter) {
        super(context, data, loadMoreAdapter);
        // Rows are read by position from this caller-supplied list, so its order is the display
        // order.
        this.mDatas = data;
    }

    @Override
    public ItemViewHolder onCreateItemViewHolder(ViewGroup parent) {
        // The credit_fu_item layout is shared with CreditFuAdapter, so changing its ids affects
        // both lists and both binding classes.
        return new ItemViewHolder(inflater.inflate(R.layout.credit_fu_item, parent, false));
    }

    @Override
    public void onBindItemViewHolder(ItemViewHolder holder, int position) {
        holder.tvCreditFuItemTitle.setText(mDatas.get(position).getReason());
        // The amount is concatenated as it is, so an amount of 12.5 shows as 12.5元 and gets no
        // added rounding or padding.
        holder.tvCreditFuItemMoney.setText(mDatas.get(position).getAmount() + "元");
        // If addtime is text, Integer.valueOf throws NumberFormatException when the value is not a
        // whole number that fits in an int.
        holder.tvCreditFuItemTime.setText(FormatUtil.formatDate2YMDHMS(Integer.valueOf(mDatas.get(position).getAddtime())));
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {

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
