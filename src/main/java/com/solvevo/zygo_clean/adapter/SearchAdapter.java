/*
 * Shows search results held as PoiItem objects, with the title and the snippet on each search_item
 * row. A tap on a row's RelativeLayout is reported to an optional OnItemClickListener with the row
 * view and the adapter position. The caller can use that position to look up the PoiItem in the
 * list it passed in. The item count is the current size of that list.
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

import com.amap.api.services.core.PoiItem;
import com.solvevo.zygo_clean.R;

import java.util.List;

public class SearchAdapter extends RecyclerView.Adapter<SearchAdapter.ItemViewHolder> {

    private List<PoiItem> mDatas;
    private LayoutInflater mLayoutInflater;
    private Context mContext;

    private OnItemClickListener clickListener;

    /**
     * The list is kept by reference, so rows read whatever the caller's list holds at bind time.
     */
    public SearchAdapter(Context context, List<PoiItem> list) {
        super();
        this.mContext = context;
        this.mDatas = list;
        this.mLayoutInflater = LayoutInflater.from(mContext);
    }

    /**
     * The listener is looked up on each click, so setting it after the rows exist still works.
     */
    public void setClickListener(OnItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemViewHolder(mLayoutInflater.inflate(R.layout.search_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {

        holder.tvSearchItemTitle.setText(mDatas.get(position).getTitle());
        // The snippet from PoiItem goes into the second line, and a rebind overwrites what a
        // recycled row showed before.
        holder.tvSearchItemContent.setText(mDatas.get(position).getSnippet());
    }

    @Override
    public int getItemCount() {
        // A null list throws NullPointerException here.
        return mDatas.size();
    }

    class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        @BindView(R.id.tv_search_item_title)
        TextView tvSearchItemTitle;
        @BindView(R.id.tv_search_item_content)
        TextView tvSearchItemContent;
        @BindView(R.id.rl_search_item)
        RelativeLayout rlSearchItem;

        public ItemViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // Only rlSearchItem forwards taps. Other parts of the row do not trigger the listener
            // unless that layout covers them.
            rlSearchItem.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if(clickListener != null){
                // getAdapterPosition returns RecyclerView.NO_POSITION (-1) while an update is
                // pending, so the listener should check for it before reading the list.
                clickListener.onClick(itemView, getAdapterPosition());
            }
        }
    }
    public interface OnItemClickListener {
        void onClick(View view, int position);
    }
}
