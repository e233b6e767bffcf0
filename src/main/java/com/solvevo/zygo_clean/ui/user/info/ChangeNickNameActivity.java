/*
 * Lets the user edit a nickname and save it through the API. The current nickname appears only as
 * the hint, so the field starts empty. A text watcher shows the clear icon whenever the field
 * holds text, and tapping the icon empties the field. The toolbar's right button checks the
 * trimmed text and sends it. The returned user replaces the one in AppHolder and a change event is
 * posted on Arad.bus; on completion a toast confirms the change and the screen closes.
 */
package com.solvevo.zygo_clean.ui.user.info;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.norrolio.arad.Arad;
import com.norrolio.arad.base.ToolBarActivity;
import com.norrolio.arad.utils.MessageUtils;
import com.solvevo.zygo_clean.R;
import com.solvevo.zygo_clean.base.RxHelper;
import com.solvevo.zygo_clean.model.EventModel;
import com.solvevo.zygo_clean.model.api.APIFactory;
import com.solvevo.zygo_clean.model.bean.User;
import com.solvevo.zygo_clean.util.AppHolder;

import rx.Subscriber;

public class ChangeNickNameActivity extends ToolBarActivity {
    @BindView(R.id.et_change_nick_name)
    EditText etChangeNickName;
    @BindView(R.id.iv_change_nick_name)
    ImageView ivChangeNickName;

    /**
     * Visibility follows the field's whole text, not just the changed range, so clearing the field
     * by any means hides the icon.
     */
    private TextWatcher etWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (!TextUtils.isEmpty(etChangeNickName.getText())) {
                ivChangeNickName.setVisibility(View.VISIBLE);
            } else {
                ivChangeNickName.setVisibility(View.GONE);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_nick_name);
        ButterKnife.bind(this);
        // getExtras() is called without a null check, so this screen must be started with an
        // extras bundle.
        etChangeNickName.setHint(getIntent().getExtras().getString("nickname"));
        // Added after binding, since the watcher reads both bound views.
        etChangeNickName.addTextChangedListener(etWatcher);
    }

    private void httpChangeNick(String unickname) {
        APIFactory.getApiInstance().userNickname(unickname)
                .compose(RxHelper.<User>handleResult())
                .subscribe(new Subscriber<User>() {
                    @Override
                    public void onCompleted() {
                        MessageUtils.showShortToast(ChangeNickNameActivity.this, "昵称修改成功");
                        finish();
                    }

                    @Override
                    public void onError(Throwable e) {
                        MessageUtils.showShortToast(ChangeNickNameActivity.this, e.getMessage());
                    }

                    // onNext runs before onCompleted, so AppHolder already holds the new user when
                    // the event is posted and when the screen closes.
                    @Override
                    public void onNext(User user) {
                        AppHolder.getInstance().user = user;
                        Arad.bus.post(new EventModel.ChangeUserInfoEvent());
                    }
                });
    }

    @OnClick(R.id.iv_change_nick_name)
    public void onClick() {
        etChangeNickName.setText("");
    }

    @Override
    public String setupToolBarTitle() {
        return "昵称";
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

    /**
     * As with the left button, the cast assumes the toolbar supplies an ImageView.
     */
    @Override
    public boolean setupToolBarRightButton(View rightButton) {
        ((ImageView) rightButton).setImageResource(R.drawable.baocun);
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The emptiness check is done after trimming, so input of only spaces is refused.
                if (!TextUtils.isEmpty(etChangeNickName.getText().toString().trim())) {
                    // The trimmed text is what gets sent, so surrounding spaces never reach the
                    // API; for example, " Ann " is saved as "Ann".
                    httpChangeNick(etChangeNickName.getText().toString().trim());
                } else {
                    MessageUtils.showShortToast(ChangeNickNameActivity.this, "请输入昵称");
                }
            }
        });
        return true;
    }
}
