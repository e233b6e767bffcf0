/*
 * Binds CreditFu records to the library's load-more view, model and presenter types, so a paged
 * list of them needs only a model that fetches one page.
 */
package com.solvevo.zygo_clean.mvp.contract;

import com.norrolio.arad.support.recyclerview.loadmore.ILoadMoreModel;
import com.norrolio.arad.support.recyclerview.loadmore.ILoadMoreView;
import com.norrolio.arad.support.recyclerview.loadmore.LoadMorePresenterImpl;
import com.solvevo.zygo_clean.model.bean.CreditFu;

public interface CreditFuContract {
    interface View extends ILoadMoreView<CreditFu> {


    }

    interface Model extends ILoadMoreModel<CreditFu> {

    }

    abstract class Presenter extends LoadMorePresenterImpl<CreditFu, View, Model> {

    }
}
