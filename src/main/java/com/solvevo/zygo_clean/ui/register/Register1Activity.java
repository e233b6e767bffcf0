/*
 * First registration step: the user signs in or registers with a mobile number and an SMS code.
 * The code button sends an SMS request and then locks itself for a 60-second countdown. The login
 * button submits the number, the code and the device's ANDROID_ID. On success the returned user is
 * stored, its access token and secret are saved to preferences, a login event is posted, and
 * RegisterStep picks the next screen from the user's register_step before this activity closes.
 * Both buttons share one click handler, which checks the mobile number first.
 */
package com.solvevo.zygo_clean.ui.register;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.norrolio.arad.Arad;
import com.norrolio.arad.base.ToolBarActivity;
import com.norrolio.arad.utils.MessageUtils;
import com.solvevo.zygo_clean.R;
import com.solvevo.zygo_clean.base.RxHelper;
import com.solvevo.zygo_clean.model.EventModel;
import com.solvevo.zygo_clean.model.api.APIFactory;
import com.solvevo.zygo_clean.model.bean.MobileCode;
import com.solvevo.zygo_clean.model.bean.User;
import com.solvevo.zygo_clean.util.AppHolder;

import rx.Subscriber;

/**
 * 注册第一步：手机号 + 短信验证码登录
 */
public class Register1Activity extends ToolBarActivity implements View.OnClickListener {
    EditText etMobile;
    EditText etCode;
    Button btnCode;
    /**
     * Created only after an SMS code has been sent successfully. It stays null if the user never
     * asks for a code or the request fails.
     */
    private CountDownTimer mCodeTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register1);
        etMobile = (EditText) findViewById(R.id.et_register1_mobile);
        etCode = (EditText) findViewById(R.id.et_register1_code);
        btnCode = (Button) findViewById(R.id.btn_register1_code);
        btnCode.setOnClickListener(this);
        findViewById(R.id.btn_register1_login).setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops onTick and onFinish from touching btnCode after the activity is
        // destroyed.
        if (mCodeTimer != null) {
            mCodeTimer.cancel();
        }
    }

    @Override
    public void onClick(View view) {
        String mobile = etMobile.getText().toString().trim();
        // The length check applies to both buttons, so neither request is made unless the trimmed
        // number has exactly 11 characters. The characters themselves are not checked.
        if (mobile.length() != 11) {
            MessageUtils.showShortToast(this, "请输入正确的手机号");
            return;
        }
        // Any click that is not on the code button is treated as the login button, because only
        // these two views use this listener.
        if (view.getId() == R.id.btn_register1_code) {
            httpCode(mobile);
        } else if (TextUtils.isEmpty(etCode.getText())) {
            MessageUtils.showShortToast(this, "请输入验证码");
        } else {
            httpLogin(mobile, etCode.getText().toString().trim());
        }
    }

    private void httpCode(String mobile) {
        // Disabled before the request so repeated taps cannot send several SMS requests. It is
        // re-enabled either by onError or by the countdown's onFinish.
        btnCode.setEnabled(false);
        APIFactory.getApiInstance().sendSMSCode(mobile)
                .compose(RxHelper.<MobileCode>handleResult())
                .subscribe(new Subscriber<MobileCode>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        btnCode.setEnabled(true);
                        MessageUtils.showShortToast(Register1Activity.this, e.getMessage());
                    }

                    @Override
                    public void onNext(MobileCode mobileCode) {
                        MessageUtils.showShortToast(Register1Activity.this, "验证码已发送");
                        // Runs for 60000 ms and ticks every 1000 ms. Each tick shows the remaining
                        // whole seconds; for example, l = 59400 gives 59400 / 1000 = 59, shown as
                        // "59s".
                        mCodeTimer = new CountDownTimer(60 * 1000, 1000) {
                            @Override
                            public void onTick(long l) {
                                btnCode.setText(l / 1000 + "s");
                            }

                            @Override
                            public void onFinish() {
                                btnCode.setText("获取验证码");
                                btnCode.setEnabled(true);
                            }
                        }.start();
                    }
                });
    }

    private void httpLogin(String mobile, String code) {
        showProgress();
        // The device's ANDROID_ID is sent to registerNLogin as guid.
        String guid = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        APIFactory.getApiInstance().registerNLogin(mobile, guid, code)
                .compose(RxHelper.<User>handleResult())
                .subscribe(new Subscriber<User>() {
                    @Override
                    public void onCompleted() {
                        hideProgress();
                    }

                    @Override
                    public void onError(Throwable e) {
                        hideProgress();
                        MessageUtils.showShortToast(Register1Activity.this, e.getMessage());
                    }

                    @Override
                    public void onNext(User user) {
                        // The in-memory user is set before anything else, so listeners of the
                        // login event and the next screen see the new user.
                        AppHolder.getInstance().setUser(user);
                        // Register2Activity and Register3Activity read these two keys back to call
                        // userInfo, so they must be stored before RegisterStep.next starts those
                        // screens.
                        Arad.preferences.putString("accessToken", user.getAccessToken())
                                .putString("accessSecret", user.getAccessSecret()).flush();
                        Arad.bus.post(new EventModel.LoginEvent(user));
                        // Register_step 1 or 2 opens the matching next screen. For any other value
                        // no new screen opens and this activity just finishes.
                        RegisterStep.next(Register1Activity.this, user);
                        finish();
                    }
                });
    }

    @Override
    public String setupToolBarTitle() {
        return "手机验证";
    }

    @Override
    public boolean setupToolBarLeftButton(View leftButton) {
        return RegisterStep.backButton(this, leftButton);
    }
}
