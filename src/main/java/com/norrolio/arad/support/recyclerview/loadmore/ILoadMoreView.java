/*
 * View contract LoadMorePresenterImpl reports to: pages arrive through showData, failures as the
 * throwable's message through showLoadError.
 */
package com.norrolio.arad.support.recyclerview.loadmore;

import com.norrolio.arad.base.BaseView;

import java.util.List;

public interface ILoadMoreView<T> extends BaseView {

    /** isRefresh 为 true 时是第一页，替换原有数据；否则追加 */
    void showData(List<T> data, boolean isRefresh, boolean hasMore);

    void showLoadError(String message);
}
