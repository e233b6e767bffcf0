/*
 * Unlocks a vehicle by the imei from the launching intent, then closes. onCreate sends the unlock
 * request with a progress indicator. A returned trip goes to the static unlocked method, which
 * stores it in preferences and posts an Unlock event on the shared bus. A failed request shows the
 * error text as a toast and also finishes, so the screen does not stay open once the request has
 * ended.
 */
package com.solvevo.zygo_clean.ui.unlock;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.norrolio.arad.Arad;
import com.norrolio.arad.base.ToolBarActivity;
import com.norrolio.arad.utils.MessageUtils;
import com.solvevo.zygo_clean.R;
import com.solvevo.zygo_clean.base.RxHelper;
import com.solvevo.zygo_clean.model.EventModel;
import com.solvevo.zygo_clean.model.api.APIFactory;
import com.solvevo.zygo_clean.model.bean.UserUse;

import rx.Subscriber;

/**
 * 开锁中：按 imei 开锁，成功后通知首页进入用车状态
 */
public class UnlockingActivity extends ToolBarActivity {

    /** 记下本次行程（首页计费、还车要用）并通知首页 */
    static void unlocked(UserUse userUse) {
        // The keys trip_id, useImei and vehicle_no are written and flushed before the event is
        // posted below, so a subscriber reacting to Unlock can already read them.
        Arad.preferences.putString("trip_id", userUse.getId())
                .putString("useImei", userUse.getImei())
                .putString("vehicle_no", userUse.getVehicle_no())
                .flush();
        Arad.bus.post(new EventModel.Unlock());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unlocking);
        showProgress();
        APIFactory.getApiInstance().unlock(getIntent().getStringExtra("imei"))
                .compose(RxHelper.<UserUse>handleResult())
                .subscribe(new Subscriber<UserUse>() {
                    @Override
                    public void onCompleted() {
                        hideProgress();
                    }

                    @Override
                    public void onError(Throwable e) {
                        hideProgress();
                        MessageUtils.showShortToast(UnlockingActivity.this, e.getMessage());
                        finish();
                    }

                    @Override
                    public void onNext(UserUse userUse) {
                        // A successful unlock takes the same path as any other caller of unlocked,
                        // then this screen closes.
                        unlocked(userUse);
                        finish();
                    }
                });
    }

    @Override
    public String setupToolBarTitle() {
        return "开锁中";
    }

    @Override
    public boolean setupToolBarLeftButton(View leftButton) {
        ((ImageView) leftButton).setImageResource(R.drawable.icon_back);
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        return true;
    }
}
