/*
 * Implemented by LoadMorePresenterImpl; BaseLoadMoreAdapter calls it when its footer binds.
 */
package com.norrolio.arad.support.listview;

/**
 * 列表滑到底部时由适配器调用，加载下一页
 */
public interface ILoadMoreAdapter {

    void loadMore();
}
