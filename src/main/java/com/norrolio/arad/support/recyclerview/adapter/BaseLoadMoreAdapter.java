/*
 * RecyclerView adapter that shows mList plus, while mHasMore is set, one trailing ProgressBar
 * footer. Binding the footer posts a loadMore call to the main thread, so the next page is
 * requested when the user scrolls to the end; subclasses create and bind only the regular rows.
 */
package com.norrolio.arad.support.recyclerview.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.norrolio.arad.support.listview.ILoadMoreAdapter;

import java.util.List;

/**
 * 带“加载更多”尾项的适配器：还有下一页时末尾显示进度条，显示时调用 ILoadMoreAdapter.loadMore
 */
public abstract class BaseLoadMoreAdapter<T, VH extends RecyclerView.ViewHolder>
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_FOOTER = 1;

    protected Context mContext;

    protected LayoutInflater inflater;

    protected List<T> mList;

    private final ILoadMoreAdapter mLoadMoreAdapter;

    /**
     * False until setHasMore(true), so no footer appears by default.
     */
    private boolean mHasMore;

    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public BaseLoadMoreAdapter(Context context, List<T> list, ILoadMoreAdapter loadMoreAdapter) {
        mContext = context;
        inflater = LayoutInflater.from(context);
        mList = list;
        mLoadMoreAdapter = loadMoreAdapter;
    }

    public abstract VH onCreateItemViewHolder(ViewGroup parent);

    public abstract void onBindItemViewHolder(VH holder, int position);

    public void setHasMore(boolean hasMore) {
        mHasMore = hasMore;
        // Refreshes the whole list, which also shows items added to mList since the last notify.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // E.g. 20 items with more pages give 21 positions, position 20 being the footer.
        return mList.size() + (mHasMore ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        return position < mList.size() ? 0 : TYPE_FOOTER;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_FOOTER) {
            return new RecyclerView.ViewHolder(new ProgressBar(mContext)) {
            };
        }
        return onCreateItemViewHolder(parent);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) != TYPE_FOOTER) {
            onBindItemViewHolder((VH) holder, position);
        } else if (mLoadMoreAdapter != null) {
            // Posting defers loadMore until after the current bind pass; the presenter's mLoading
            // flag drops repeats when the footer binds again.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mLoadMoreAdapter.loadMore();
                }
            });
        }
    }
}
