/*
 * Serves the main screen's model calls by forwarding each one to the API and unwrapping the
 * response with RxHelper.handleResult.
 */
package com.solvevo.zygo_clean.mvp.model;

import com.solvevo.zygo_clean.base.RxHelper;
import com.solvevo.zygo_clean.model.api.APIFactory;
import com.solvevo.zygo_clean.model.bean.Bike;
import com.solvevo.zygo_clean.model.bean.ConfigInfo;
import com.solvevo.zygo_clean.mvp.contract.MainContract;

import java.util.List;

import rx.Observable;

public class MainModelImpl implements MainContract.Model {

    @Override
    public Observable<List<Bike>> aroundBikeList(String longitude, String latitude, String distance) {

        // The API call receives latitude first and longitude second, the reverse of this method's
        // parameter order, so keep the swap if either signature changes.
        return APIFactory.getApiInstance().bikeList(latitude, longitude, distance)
                .compose(RxHelper.<List<Bike>>handleResult());
    }

    @Override
    public Observable<ConfigInfo> getMoneyConfig() {
        return APIFactory.getApiInstance()
                .configInfo()
                .compose(RxHelper.<ConfigInfo>handleResult());
    }

}
