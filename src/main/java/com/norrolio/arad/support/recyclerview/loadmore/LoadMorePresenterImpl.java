/*
 * Presenter for paged lists that requests pages from the model with mParams and hands each result
 * to the view; it also serves as the adapter's load-more listener.
 */
package com.norrolio.arad.support.recyclerview.loadmore;

import com.norrolio.arad.base.BasePresenter;
import com.norrolio.arad.http.IPageModel;
import com.norrolio.arad.support.listview.ILoadMoreAdapter;

import java.util.HashMap;
import java.util.Map;

import rx.Subscriber;

/**
 * 分页列表：onStart/refresh 加载第一页，loadMore 加载下一页，结果交给 view
 */
public class LoadMorePresenterImpl<T, V extends ILoadMoreView<T>, M extends ILoadMoreModel<T>>
        extends BasePresenter<V, M> implements ILoadMoreAdapter {

    protected Map<String, Object> mParams = new HashMap<>();

    private int mNextPage = 1;

    private boolean mLoading;

    @Override
    public void onStart() {
        refresh();
    }

    public void refresh() {
        mNextPage = 1;
        load();
    }

    @Override
    public void loadMore() {
        if (!mLoading) {
            load();
        }
    }

    private void load() {
        // Capturing page lets the result advance from the page actually requested, and page 1
        // tells the view to replace rather than append.
        final int page = mNextPage;
        mLoading = true;
        // Adding to mRxManage ties the request to the presenter's onDestroy.
        mRxManage.add(mModel.loadData(mParams, page).subscribe(new Subscriber<IPageModel<T>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                mLoading = false;
                mView.showLoadError(e.getMessage());
            }

            @Override
            public void onNext(IPageModel<T> pageModel) {
                mLoading = false;
                // mNextPage advances only on success, so after an error the next loadMore retries
                // the same page.
                mNextPage = page + 1;
                mView.showData(pageModel.getList(), page == 1, pageModel.hasMore());
            }
        }));
    }
}
