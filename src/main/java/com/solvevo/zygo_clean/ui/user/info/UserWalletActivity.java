/*
 * Wallet screen that shows the user's balance and deposit, and sends the user on to recharge,
 * refund or transaction-detail screens. Every onResume fetches user info using the accessToken and
 * accessSecret stored in preferences. The result updates the views, records the deposit amount and
 * caches the User in AppHolder. The recharge label's click reads the deposit_pay flag from that
 * cached User to choose its target. Confirming the refund dialog calls the refund endpoint, which
 * refreshes the user info again and then shows a success dialog.
 */
package com.solvevo.zygo_clean.ui.user.info;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.norrolio.arad.Arad;
import com.norrolio.arad.base.ToolBarActivity;
import com.norrolio.arad.utils.MessageUtils;
import com.solvevo.zygo_clean.R;
import com.solvevo.zygo_clean.base.RxHelper;
import com.solvevo.zygo_clean.model.api.APIFactory;
import com.solvevo.zygo_clean.model.bean.User;
import com.solvevo.zygo_clean.util.AppHolder;

import rx.Subscriber;

public class UserWalletActivity extends ToolBarActivity {


    @BindView(R.id.tv_user_wallet_km)
    TextView tvUserWalletKm;
    @BindView(R.id.btn_user_wallet)
    Button btnUserWallet;
    @BindView(R.id.tv_user_wallet_money)
    TextView tvUserWalletMoney;
    @BindView(R.id.tv_user_wallet_recharge)
    TextView tvUserWalletRecharge;

    /**
     * Deposit amount from the last user-info response, passed on to ApplyRefundActivity; stays
     * empty until a response arrives.
     */
    private String deposit = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_wallet);
        ButterKnife.bind(this);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refetching here rather than in onCreate means the numbers are current again when the
        // user comes back from the recharge or refund screens.
        httpUserInfo(Arad.preferences.getString("accessToken"), Arad.preferences.getString("accessSecret"));
    }

    /**
     * Asks the user to confirm a deposit refund; only the positive button goes on to request it.
     */
    private void dialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("确定申请退还押金吗？");
        builder.setTitle("提示");
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                httpRefund();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    private void dialogSuc() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("退款申请已发送");
        builder.setPositiveButton("完成", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }


    private void httpUserInfo(String accessToken, String accessSecret) {
        showProgress();
        mRxManage.add(APIFactory.getApiInstance().userInfo(accessToken, accessSecret)
                .compose(RxHelper.<User>handleResult())
                .subscribe(new Subscriber<User>() {
                    @Override
                    public void onCompleted() {
                        hideProgress();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure only the progress indicator is hidden, so the views keep
                        // whatever text they had.
                        hideProgress();
                    }

                    @Override
                    public void onNext(User user) {
                        tvUserWalletKm.setText(user.getMoney());
                        // A deposit of "199" is shown as "押金199元".
                        tvUserWalletMoney.setText("押金" + user.getDeposit() + "元");
                        deposit = user.getDeposit();
                        // deposit_pay 0 offers a deposit top-up and 1 offers a refund; any other
                        // value leaves the label's text as it was.
                        if (user.getDeposit_pay() == 0) {
                            tvUserWalletRecharge.setText("充押金");
                        } else if (user.getDeposit_pay() == 1) {
                            tvUserWalletRecharge.setText("退押金");
                        }
                        // The cached user is what onClick later checks, so the label and the click
                        // target come from the same response.
                        AppHolder.getInstance().setUser(user);
                    }
                }));
    }

    private void httpRefund() {
        // The request is sent with a null argument and runs without a progress indicator.
        APIFactory.getApiInstance().applyRefund(null)
                .compose(RxHelper.handleResult())
                .subscribe(new Subscriber<Object>() {
                    @Override
                    public void onCompleted() {
                        // The screen may be gone by now; the dialog needs it.
                        if (!isDestroyed()) {
                            dialogSuc();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        MessageUtils.showShortToast(UserWalletActivity.this, e.getMessage());
                    }

                    @Override
                    public void onNext(Object o) {
                        // Reloads the user info so the deposit text and label reflect the refund.
                        httpUserInfo(Arad.preferences.getString("accessToken"), Arad.preferences.getString("accessSecret"));
                    }
                });
    }

    @OnClick({R.id.btn_user_wallet, R.id.tv_user_wallet_recharge})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_user_wallet:
                startActivity(WalletRechargeActivity.class);
                break;
            case R.id.tv_user_wallet_recharge:
                // Any deposit_pay other than 0 goes to the refund screen, along with the deposit
                // string from the last response.
                if (AppHolder.getInstance().user.getDeposit_pay() == 0) {
                    startActivity(MoneyRechargeActivity.class);
                } else {
                    Intent intent = new Intent(this,ApplyRefundActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("deposit",deposit);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
                break;
        }
    }

    @Override
    public String setupToolBarTitle() {
        return "我的钱包";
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
     * The right toolbar button gets the detail icon and opens MoneyDetailsActivity.
     */
    @Override
    public boolean setupToolBarRightButton(View rightButton) {
        ((ImageView) rightButton).setImageResource(R.drawable.mingxi);
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(MoneyDetailsActivity.class);
            }
        });
        return true;
    }
}
