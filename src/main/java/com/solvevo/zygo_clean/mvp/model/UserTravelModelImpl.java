/*
 * Fetches one page of UserTrip records from the API for the load-more presenter.
 */
package com.solvevo.zygo_clean.mvp.model;

import com.norrolio.arad.http.IPageModel;
import com.solvevo.zygo_clean.base.RxHelper;
import com.solvevo.zygo_clean.model.PageModel;
import com.solvevo.zygo_clean.model.api.APIFactory;
import com.solvevo.zygo_clean.model.bean.UserTrip;
import com.solvevo.zygo_clean.mvp.contract.UserTravelContract;

import java.util.Map;

import rx.Observable;

public class UserTravelModelImpl implements UserTravelContract.Model {
    @Override
    public Observable<? extends IPageModel<UserTrip>> loadData(Map<String, Object> params, int page) {
        return APIFactory.getApiInstance()
                .userTrip(String.valueOf(page),"20")
                .compose(RxHelper.<PageModel<UserTrip>>handleResult());
    }
}
