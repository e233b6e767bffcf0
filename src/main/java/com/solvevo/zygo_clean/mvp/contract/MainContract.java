/*
 * Declares the main screen's roles: the model fetches a config and the bikes near a position as
 * Observables, the presenter reacts to sign-in, sign-out and position requests, and the view shows
 * the config and either the bike list or an empty state.
 */
package com.solvevo.zygo_clean.mvp.contract;

import com.norrolio.arad.base.BaseModel;
import com.norrolio.arad.base.BasePresenter;
import com.norrolio.arad.base.BaseView;
import com.solvevo.zygo_clean.model.bean.Bike;
import com.solvevo.zygo_clean.model.bean.ConfigInfo;

import java.util.List;

import rx.Observable;

public interface MainContract {


    interface View extends BaseView {

        void setConfig(ConfigInfo configInfo);

        void showAroundBike(List<Bike> bikeList);

        void clearAroundBike();

        void showNoAroundBike();

        /**
         * Gets told whether the user is signed in, so the view can show the top help button for
         * either case.
         */
        void topHelpButtonAnim(boolean isLogin);
    }

    interface Model extends BaseModel {

        Observable<ConfigInfo> getMoneyConfig();

        /**
         * Coordinates and search distance travel as strings.
         */
        Observable<List<Bike>> aroundBikeList(String longitude, String latitude, String distance);
    }

    abstract class Presenter extends BasePresenter<View, Model> {
        public abstract void loginSuccess();

        public abstract void loginOut();

        public abstract void getAroundBike(String longitude, String latitude);
    }
}
