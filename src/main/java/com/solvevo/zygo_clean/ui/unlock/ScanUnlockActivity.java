package com.solvevo.zygo_clean.ui.unlock;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.norrolio.arad.base.ToolBarActivity;
import com.norrolio.arad.utils.MessageUtils;
import com.solvevo.zygo_clean.R;
import com.solvevo.zygo_clean.base.RxHelper;
import com.solvevo.zygo_clean.model.api.APIFactory;
import com.solvevo.zygo_clean.model.bean.UserUse;
import com.solvevo.zygo_clean.util.Constants;

import rx.Subscriber;

/**
 * 输入车辆编号：key 0 开锁用车，key 3 把编号返回给上报页面
 */
public class ScanUnlockActivity extends ToolBarActivity {
    /** 开锁接口的 type：手动输入编号 */
    static final String TYPE_MANUAL = "2";
    EditText etCode;
    private int mKey;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_unlock);
        mKey = getIntent().getIntExtra("key", 0);
        etCode = (EditText) findViewById(R.id.et_scan_unlock_code);
        findViewById(R.id.btn_scan_unlock).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String code = etCode.getText().toString().trim();
                if (TextUtils.isEmpty(code)) {
                    MessageUtils.showShortToast(ScanUnlockActivity.this, "请输入车辆编号");
                } else if (mKey == 3) {
                    setResult(Constants.MANUAL_LOCK, new Intent().putExtra("code", code));
                    finish();
                } else {
                    httpUnlock(code);
                }
            }
        });
    }

    private void httpUnlock(String code) {
        showProgress();
        APIFactory.getApiInstance().scanUnlock(TYPE_MANUAL, code)
                .compose(RxHelper.<UserUse>handleResult())
                .subscribe(new Subscriber<UserUse>() {
                    @Override
                    public void onCompleted() {
                        hideProgress();
                    }

                    @Override
                    public void onError(Throwable e) {
                        hideProgress();
                        MessageUtils.showShortToast(ScanUnlockActivity.this, e.getMessage());
                    }

                    @Override
                    public void onNext(UserUse userUse) {
                        UnlockingActivity.unlocked(userUse);
                        finish();
                    }
                });
    }

    @Override
    public String setupToolBarTitle() {
        return mKey == 3 ? "车辆编号" : "开锁用车";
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
