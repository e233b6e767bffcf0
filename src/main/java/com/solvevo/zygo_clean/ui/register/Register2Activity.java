/*
 * Second registration step: a deposit payment that reuses the recharge screen it extends and
 * changes only what happens after a successful payment. The user is then reloaded with the access
 * token and secret saved in step one. The refreshed user is stored and a user-info change event is
 * posted. RegisterStep then decides whether to open the next step before this screen closes.
 */
package com.solvevo.zygo_clean.ui.register;

import android.view.View;

import com.norrolio.arad.Arad;
import com.norrolio.arad.utils.MessageUtils;
import com.norrolio.l2_pay.PayType;
import com.solvevo.zygo_clean.base.RxHelper;
import com.solvevo.zygo_clean.model.EventModel;
import com.solvevo.zygo_clean.model.api.APIFactory;
import com.solvevo.zygo_clean.model.bean.User;
import com.solvevo.zygo_clean.ui.user.info.MoneyRechargeActivity;
import com.solvevo.zygo_clean.util.AppHolder;

import rx.Subscriber;

/**
 * 注册第二步：交押金（与钱包的充押金相同），成功后刷新用户并进入下一步
 */
public class Register2Activity extends MoneyRechargeActivity {

    /**
     * Called through the inherited payment flow once a payment of any PayType succeeds. Only then
     * is the user reloaded, so the new register_step can move the flow forward.
     */
    @Override
    public void onSuccess(PayType payType) {
        MessageUtils.showShortToast(this, "押金支付成功");
        // If step one never stored the token and secret, the values read here come from
        // Arad.preferences and may not identify the user. The request would then fail into
        // onError.
        APIFactory.getApiInstance().userInfo(Arad.preferences.getString("accessToken"), Arad.preferences.getString("accessSecret"))
                .compose(RxHelper.<User>handleResult())
                .subscribe(new Subscriber<User>() {
                    @Override
                    public void onCompleted() {
                        hideProgress();
                    }

                    @Override
                    public void onError(Throwable e) {
                        hideProgress();
                        MessageUtils.showShortToast(Register2Activity.this, e.getMessage());
                    }

                    @Override
                    public void onNext(User user) {
                        AppHolder.getInstance().setUser(user);
                        Arad.bus.post(new EventModel.ChangeUserInfoEvent());
                        // Uses the reloaded user, not the one from step one, because register_step
                        // is expected to have changed after payment.
                        RegisterStep.next(Register2Activity.this, user);
                        finish();
                    }
                });
    }

    @Override
    public String setupToolBarTitle() {
        return "押金充值";
    }

    @Override
    public boolean setupToolBarLeftButton(View leftButton) {
        return RegisterStep.backButton(this, leftButton);
    }
}
