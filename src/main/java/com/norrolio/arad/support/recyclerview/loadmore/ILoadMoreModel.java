/*
 * Model contract for paged lists: LoadMorePresenterImpl calls loadData with its shared params and
 * the next page, then subscribes to the result.
 */
package com.norrolio.arad.support.recyclerview.loadmore;

import com.norrolio.arad.base.BaseModel;
import com.norrolio.arad.http.IPageModel;

import java.util.Map;

import rx.Observable;

public interface ILoadMoreModel<T> extends BaseModel {

    /** page 从 1 开始 */
    Observable<? extends IPageModel<T>> loadData(Map<String, Object> params, int page);
}
