package com.solvevo.zygo_clean.ui.user;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrolio.arad.Arad;
import com.norrolio.arad.base.ToolBarActivity;
import com.norrolio.arad.utils.MessageUtils;
import com.solvevo.zygo_clean.R;
import com.solvevo.zygo_clean.base.RxHelper;
import com.solvevo.zygo_clean.model.EventModel;
import com.solvevo.zygo_clean.model.api.APIFactory;
import com.solvevo.zygo_clean.model.bean.User;
import com.solvevo.zygo_clean.ui.user.info.ChangeNickNameActivity;
import com.solvevo.zygo_clean.ui.user.info.UserWalletActivity;
import com.solvevo.zygo_clean.ui.user.info.UsuallyAddressActivity;
import com.solvevo.zygo_clean.ui.user.info.ZhiMaActivity;
import com.solvevo.zygo_clean.util.AppHolder;

import rx.Subscriber;

/**
 * 个人中心（已登录）：钱包、昵称、常用地址、芝麻信用、退出登录
 */
public class UserCenterAlreadyLoginActivity extends ToolBarActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_center_login);
        for (int id : new int[]{R.id.rl_user_center_wallet, R.id.rl_user_center_nickname,
                R.id.rl_user_center_address, R.id.rl_user_center_zhima, R.id.btn_user_center_logout}) {
            findViewById(id).setOnClickListener(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        User user = AppHolder.getInstance().user;
        ((TextView) findViewById(R.id.tv_user_center_money)).setText("余额" + user.getMoney() + "元");
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_user_center_wallet:
                startActivity(UserWalletActivity.class);
                break;
            case R.id.rl_user_center_nickname:
                Bundle bundle = new Bundle();
                bundle.putString("nickname", "");
                startActivity(ChangeNickNameActivity.class, bundle);
                break;
            case R.id.rl_user_center_address:
                startActivity(UsuallyAddressActivity.class);
                break;
            case R.id.rl_user_center_zhima:
                startActivity(ZhiMaActivity.class);
                break;
            case R.id.btn_user_center_logout:
                httpLogout();
                break;
        }
    }

    private void httpLogout() {
        showProgress();
        APIFactory.getApiInstance().logout(null)
                .compose(RxHelper.handleResult())
                .subscribe(new Subscriber<Object>() {
                    @Override
                    public void onCompleted() {
                        hideProgress();
                    }

                    @Override
                    public void onError(Throwable e) {
                        hideProgress();
                        MessageUtils.showShortToast(UserCenterAlreadyLoginActivity.this, e.getMessage());
                    }

                    @Override
                    public void onNext(Object o) {
                        AppHolder.getInstance().reset();
                        Arad.bus.post(new EventModel.SignOutEvent());
                        finish();
                    }
                });
    }

    @Override
    public String setupToolBarTitle() {
        return "个人中心";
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
