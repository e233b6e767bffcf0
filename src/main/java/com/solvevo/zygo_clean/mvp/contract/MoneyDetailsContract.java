/*
 * Binds MoneyDetails records to the library's load-more view, model and presenter types, so a
 * paged list of them needs only a model that fetches one page.
 */
package com.solvevo.zygo_clean.mvp.contract;

import com.norrolio.arad.support.recyclerview.loadmore.ILoadMoreModel;
import com.norrolio.arad.support.recyclerview.loadmore.ILoadMoreView;
import com.norrolio.arad.support.recyclerview.loadmore.LoadMorePresenterImpl;
import com.solvevo.zygo_clean.model.bean.MoneyDetails;

public interface MoneyDetailsContract {
    interface View extends ILoadMoreView<MoneyDetails> {


    }

    interface Model extends ILoadMoreModel<MoneyDetails> {

    }

    abstract class Presenter extends LoadMorePresenterImpl<MoneyDetails, View, Model> {

    }
}
