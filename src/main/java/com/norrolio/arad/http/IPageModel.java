/*
 * LoadMorePresenterImpl passes getList and hasMore straight to the view's showData.
 */
package com.norrolio.arad.http;

import java.util.List;

/**
 * 分页数据：一页的列表和是否还有下一页
 */
public interface IPageModel<T> {

    List<T> getList();

    boolean hasMore();
}
