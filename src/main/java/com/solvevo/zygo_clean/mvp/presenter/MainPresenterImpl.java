/*
 * Drives the main screen: on start it loads the config and, for a signed-in user, sets up push;
 * sign-in and sign-out resume or stop push and set the alias; position requests fetch nearby bikes
 * and switch the view between the list and its empty state. Subscriptions go into mRxManage, and
 * results reach the view through mView.
 */
package com.solvevo.zygo_clean.mvp.presenter;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.norrolio.arad.support.log.KLog;
import com.norrolio.arad.utils.MessageUtils;
import com.solvevo.zygo_clean.model.bean.Bike;
import com.solvevo.zygo_clean.model.bean.ConfigInfo;
import com.solvevo.zygo_clean.model.bean.User;
import com.solvevo.zygo_clean.mvp.contract.MainContract;
import com.solvevo.zygo_clean.util.AppHolder;
import com.solvevo.zygo_clean.util.LoginUtil;

import java.util.List;
import java.util.Set;

import rx.Subscriber;

public class MainPresenterImpl extends MainContract.Presenter {
    @Override
    public void onStart() {
        // On a config failure only the error text is toasted, and setConfig is not called.
        mRxManage.add(mModel.getMoneyConfig().subscribe(new Subscriber<ConfigInfo>() {


            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
				MessageUtils.showShortToast(mContext, e.getMessage());
            }

            @Override
            public void onNext(ConfigInfo configInfo) {
                mView.setConfig(configInfo);
            }
        }));

        // An already signed-in user gets the same push setup as a fresh sign-in.
        if (LoginUtil.isLogin()) {
            loginSuccess();
        }
    }
    @Override
    public void loginSuccess() {
        // Push may have been stopped by an earlier loginOut, so it is resumed before the alias is
        // set.
        if (JPushInterface.isPushStopped(mContext)) {
            JPushInterface.resumePush(mContext);
        }

        //以用户ID作为推送别名
        User user = AppHolder.getInstance().user;

        // AppHolder's user must be set before this runs, because its id is read without a null
        // check.
        setAlias(user.getUser_id());
    }


    @Override
    public void loginOut() {
        if (!JPushInterface.isPushStopped(mContext)) {
            JPushInterface.stopPush(mContext);
        }

        setAlias("");
    }

    @Override
    public void getAroundBike(String longitude, String latitude) {
        // The search distance is fixed at "4000". A failed request and an empty or null list both
        // clear the shown bikes and show the empty state, so the view never keeps bikes from an
        // earlier position.
        mRxManage.add(mModel.aroundBikeList(longitude, latitude,"4000")
                .subscribe(new Subscriber<List<Bike>>() {


                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
						mView.clearAroundBike();
						mView.showNoAroundBike();
                    }
                    @Override
                    public void onNext(List<Bike> bikeList) {
                        if ( bikeList != null && bikeList.size() > 0) {
                            mView.showAroundBike(bikeList);
                        } else {
                            mView.clearAroundBike();
                            mView.showNoAroundBike();
                        }
                    }
                }));
    }

    private void setAlias(String alias) {
        // Tags are passed as null, and the outcome arrives later in mTagAliasCallback.
        JPushInterface.setAliasAndTags(mContext, alias, null, mTagAliasCallback);
    }

    /**
     * Only logs the result: code 0 as success, 6002 at debug level as a timeout to retry later,
     * and any other code as an error under the qcxy tag; nothing retries.
     */
    private TagAliasCallback mTagAliasCallback = new TagAliasCallback() {

        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            String logs;
            switch (code) {
                case 0:
                    logs = "Set tag and alias success";
                    KLog.d(logs);
                    break;
                case 6002:
                    logs = "Failed to set alias and tags due to timeout. Try again after 60s.";
                    KLog.d(logs);
                    break;
                default:
                    logs = "Failed with errorCode = " + code;
                    KLog.e("qcxy", logs);
            }
        }
    };

}
