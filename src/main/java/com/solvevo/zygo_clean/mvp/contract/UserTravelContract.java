/*
 * Binds UserTrip records to the library's load-more view, model and presenter types, so a paged
 * list of them needs only a model that fetches one page.
 */
package com.solvevo.zygo_clean.mvp.contract;

import com.norrolio.arad.support.recyclerview.loadmore.ILoadMoreModel;
import com.norrolio.arad.support.recyclerview.loadmore.ILoadMoreView;
import com.norrolio.arad.support.recyclerview.loadmore.LoadMorePresenterImpl;
import com.solvevo.zygo_clean.model.bean.UserTrip;

public interface UserTravelContract {
    interface View extends ILoadMoreView<UserTrip> {


    }

    interface Model extends ILoadMoreModel<UserTrip> {

    }

    abstract class Presenter extends LoadMorePresenterImpl<UserTrip, View, Model> {

    }
}
