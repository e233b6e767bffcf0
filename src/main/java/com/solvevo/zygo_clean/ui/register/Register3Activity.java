/*
 * Third registration step: identity verification with a name and an 18-character ID number. On
 * submit, the realName request runs first, then the user is reloaded with the saved access token
 * and secret. The refreshed user is stored and a user-info change event is posted. Unlike the
 * earlier steps, this screen then just finishes without asking RegisterStep for another screen.
 */
package com.solvevo.zygo_clean.ui.register;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.norrolio.arad.Arad;
import com.norrolio.arad.base.ToolBarActivity;
import com.norrolio.arad.utils.MessageUtils;
import com.solvevo.zygo_clean.R;
import com.solvevo.zygo_clean.base.RxHelper;
import com.solvevo.zygo_clean.model.EventModel;
import com.solvevo.zygo_clean.model.api.APIFactory;
import com.solvevo.zygo_clean.model.bean.User;
import com.solvevo.zygo_clean.util.AppHolder;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;

/**
 * 注册第三步：实名认证
 */
public class Register3Activity extends ToolBarActivity {
    EditText etName;
    EditText etIdcard;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register3);
        etName = (EditText) findViewById(R.id.et_register3_name);
        etIdcard = (EditText) findViewById(R.id.et_register3_idcard);
        findViewById(R.id.btn_register3_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = etName.getText().toString().trim();
                String idcard = etIdcard.getText().toString().trim();
                // Only checks that the name is not empty and the trimmed ID is exactly 18
                // characters long. The ID's content is not validated here.
                if (TextUtils.isEmpty(name) || idcard.length() != 18) {
                    MessageUtils.showShortToast(Register3Activity.this, "请输入姓名和18位身份证号");
                } else {
                    httpRealName(name, idcard);
                }
            }
        });
    }

    /**
     * The progress shown here is hidden only in onCompleted or onError of the combined chain.
     */
    private void httpRealName(String name, String idcard) {
        showProgress();
        APIFactory.getApiInstance().realName(name, idcard)
                .compose(RxHelper.handleResult())
                .flatMap(new Func1<Object, Observable<User>>() {
                    @Override
                    public Observable<User> call(Object o) {
                        return APIFactory.getApiInstance().userInfo(Arad.preferences.getString("accessToken"), Arad.preferences.getString("accessSecret"))
                                .compose(RxHelper.<User>handleResult());
                    }
                })
                .subscribe(new Subscriber<User>() {
                    @Override
                    public void onCompleted() {
                        hideProgress();
                    }

                    @Override
                    public void onError(Throwable e) {
                        hideProgress();
                        MessageUtils.showShortToast(Register3Activity.this, e.getMessage());
                    }

                    @Override
                    public void onNext(User user) {
                        AppHolder.getInstance().setUser(user);
                        Arad.bus.post(new EventModel.ChangeUserInfoEvent());
                        MessageUtils.showShortToast(Register3Activity.this, "认证成功");
                        // Success ends the flow here, and no further step is started.
                        finish();
                    }
                });
    }

    @Override
    public String setupToolBarTitle() {
        return "实名认证";
    }

    @Override
    public boolean setupToolBarLeftButton(View leftButton) {
        return RegisterStep.backButton(this, leftButton);
    }
}
