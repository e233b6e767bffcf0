/*
 * Shows the result of ending a ride and reports the ride's figures to the server. onCreate reads
 * the trip id and an isRange flag from the intent and calls backBike, which keeps the reply in
 * mUserUse, writes it to preferences and posts a ReturnVehicleSucAfter event on the Arad bus. The
 * rest of the work waits for an UploadTrip event on that bus. initData then fills in the amount
 * and minutes, loads the share info and the user's balance, and derives distance and two other
 * figures from the stored tolDistance, which it sends through userConsume and then postTripData. A
 * share dialog lets the user pick one of four targets, and a successful share asks the server for
 * a reward that is shown in an alert.
 */
package com.solvevo.zygo_clean.ui.cycling;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.norrolio.arad.Arad;
import com.norrolio.arad.base.ToolBarActivity;
import com.norrolio.arad.utils.MessageUtils;
import com.norrolio.arad.utils.UIUtils;
import com.norrolio.l2_shareutil.ShareUtil;
import com.norrolio.l2_shareutil.share.ShareListener;
import com.solvevo.zygo_clean.R;
import com.solvevo.zygo_clean.base.RxHelper;
import com.solvevo.zygo_clean.model.EventModel;
import com.solvevo.zygo_clean.model.api.APIFactory;
import com.solvevo.zygo_clean.model.bean.Share;
import com.solvevo.zygo_clean.model.bean.ShareGiving;
import com.solvevo.zygo_clean.model.bean.User;
import com.solvevo.zygo_clean.model.bean.UserUse;
import com.solvevo.zygo_clean.support.dialog.MainUseTipDialog;
import com.solvevo.zygo_clean.support.dialog.ShareDialogFragment;
import com.solvevo.zygo_clean.ui.user.info.MoneyDetailsActivity;
import com.solvevo.zygo_clean.ui.user.info.UserTripDetail;
import com.solvevo.zygo_clean.util.AppHolder;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Subscriber;

/**
 * Implements ShareDialogFragment.Listener so the share dialog opened from onClick reports the
 * chosen row back through onItemClicked.
 */
public class CyclingResultActivity extends ToolBarActivity implements ShareDialogFragment.Listener{

    @BindView(R.id.tv_cycling_result_money)
    TextView tvCyclingResultMoney;
    @BindView(R.id.tv_cycling_result_time)
    TextView tvCyclingResultTime;
    @BindView(R.id.ll_cycling_result_money)
    LinearLayout llCyclingResultMoney;
    @BindView(R.id.ll_cycling_result_share)
    LinearLayout llCyclingResultShare;
    @BindView(R.id.ll_cycling_result_details)
    LinearLayout llCyclingResultDetails;
    @BindView(R.id.tv_cycling_result_over)
    TextView tvCyclingResultOver;
    /**
     * Trip id from the intent's "id" extra; it is sent to back, userConsume and postTripData, and
     * it is handed to the trip detail screen.
     */
    private String mTripId;

    private String mTitle;
    private String mContent;
    private String mPic;
    private String mUrl;
    /**
     * Reply from back; it stays null until backBike's onNext runs, and initData reads it when an
     * UploadTrip event arrives.
     */
    private UserUse mUserUse;
    private MainUseTipDialog shareDialog;
    /**
     * Ride figures as strings, set by initData and read again by httpPostData's callbacks when
     * they call httpTripData.
     */
    private String mTime;
    private String mDistance;
    private String mPaitan;
    private String mHaoneng;
    /**
     * From the intent's "isRange" extra, false when the extra is absent.
     */
    private boolean isRange;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cycling_result);
        ButterKnife.bind(this);
        // Registration lets onEvent receive UploadTrip events; onDestroy unregisters so a finished
        // activity gets no more events.
        Arad.bus.register(this);
        disableSlideBack();

        mTripId = getIntent().getStringExtra("id");
        isRange = getIntent().getBooleanExtra("isRange", false);
        backBike(mTripId,isRange);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Arad.bus.unregister(this);
    }
    /**
     * Called only from onEvent with the stored reply; the share and user requests run
     * independently of the consume-then-trip upload chain started at the end.
     */
    private void initData(UserUse userUse) {
        httpShare();
        tvCyclingResultMoney.setText(userUse.getAmount());
        // total_time is parsed as an integer and divided by 60 with integer division, so 750 gives
        // 12 and is shown as "12分钟"; a non-numeric value throws NumberFormatException.
        tvCyclingResultTime.setText(Integer.parseInt(userUse.getTotal_time())/60 + "分钟");
        httpUser(Arad.preferences.getString("accessToken"),Arad.preferences.getString("accessSecret"));

        int time = Integer.parseInt(userUse.getTotal_time()) / 60;
        mTime = "" + time;
        // With no stored tolDistance, all three figures fall back to "0.0".
        if(!TextUtils.isEmpty(Arad.preferences.getString("tolDistance"))){

            mDistance = Arad.preferences.getString("tolDistance");
            int distance = Integer.parseInt(mDistance);

            // tolDistance is divided by 1000 and formatted to two decimals; with "2500" and time
            // 12, mDistance is 2.50, mPaitan is 2.5*0.216 = 0.54 and mHaoneng is 12*2500*0.0004 =
            // 12.00.
            mDistance = String.format("%.2f", distance / 1000.0);
            mPaitan = String.format("%.2f",(distance / 1000.0)*0.216);
            mHaoneng = String.format("%.2f",time*distance*0.0004);
        } else {

            mDistance = "0.0";
            mPaitan = "0.0";
            mHaoneng = "0.0";
        }
        // The same formatted strings stay in the fields, which httpTripData reads later.
        httpPostData(mTripId, mDistance, mPaitan, mHaoneng);
    }

    /**
     * Stores the trip id and the unlock and lock coordinates, saving each null or empty coordinate
     * as "0.0"; flush commits the chained puts.
     */
    private void saveInfo(UserUse userUse) {
        Arad.preferences
                .putString("trip_id", userUse.getId())
                .putString("unlock_lat", TextUtils.isEmpty(userUse.getUnlock_lat())?"0.0":userUse.getUnlock_lat())
                .putString("unlock_lng", TextUtils.isEmpty(userUse.getUnlock_lng())?"0.0":userUse.getUnlock_lng())
                .putString("locked_lat", TextUtils.isEmpty(userUse.getLocked_lat())?"0.0":userUse.getLocked_lat())
                .putString("locked_lng", TextUtils.isEmpty(userUse.getLocked_lng())?"0.0":userUse.getLocked_lng())
                .flush();
        // Posted after the flush, so any subscriber that reads these keys finds the new values.
        Arad.bus.post(new EventModel.ReturnVehicleSucAfter());
    }

    /**
     * Runs on the main thread because initData sets view text; it depends on backBike having
     * stored mUserUse first.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventModel.UploadTrip event){
        initData(mUserUse);
    }

    /**
     * 骑行结束
     */
    private void backBike(String trip_id,boolean isRange){
        // The progress shown here is hidden in both onError and onNext; on error, only a toast
        // with the message follows.
        showProgress();
        // isRange is sent as "1" when true and "0" otherwise.
        APIFactory.getApiInstance().back(trip_id,isRange?"1":"0")
                .compose(RxHelper.<UserUse>handleResult())
                .subscribe(new Subscriber<UserUse>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        hideProgress();
                        MessageUtils.showShortToast(CyclingResultActivity.this, e.getMessage());
                    }

                    @Override
                    public void onNext(UserUse userUse) {
                        hideProgress();
                        mUserUse = userUse;
                        Log.i("backBike >>>>>>",userUse.toString());
                        // mUserUse is assigned before saveInfo posts its event, so the reply is
                        // already stored by then.
                        saveInfo(userUse);
                    }
                });
    }

    /**
     * Fetches the current user with the stored token and secret, caches it in AppHolder and shows
     * the balance in tvCyclingResultOver.
     */
    private void httpUser(String userToken,String userSecret) {
        APIFactory.getApiInstance()
                .userInfo(userToken, userSecret)
                .compose(RxHelper.<User>handleResult())
                .subscribe(new Subscriber<User>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                        MessageUtils.showShortToast(CyclingResultActivity.this,e.getMessage());
                    }

                    @Override
                    public void onNext(User user) {

                        AppHolder.getInstance().user = user;
                        tvCyclingResultOver.setText("余额"+user.getMoney()+"元");
                    }
                });
    }

    /**
     * Shows progress that stays up until httpTripData's callbacks hide it.
     */
    private void httpPostData(String id , String juli, String paitan, String haoneng) {
        showProgress();

        APIFactory.getApiInstance().userConsume(id,juli,paitan,haoneng)
                .compose(RxHelper.<Object>handleResult())
                .subscribe(new Subscriber<Object>() {
                    @Override
                    public void onCompleted() {

                        // The trip upload runs whether userConsume completes or fails. It uses the
                        // fields rather than this method's parameters, along with the stored
                        // routePoint string as the route info.
                        httpTripData(mTripId,Arad.preferences.getString("routePoint"),mDistance,mPaitan,mHaoneng);
                    }

                    @Override
                    public void onError(Throwable e) {

                        httpTripData(mTripId,Arad.preferences.getString("routePoint"),mDistance,mPaitan,mHaoneng);
                    }

                    @Override
                    public void onNext(Object o) {

                    }
                });

    }

    /**
     * Last step of the upload chain; it hides the progress from httpPostData on either outcome.
     */
    private void httpTripData(String id, String route_info, String juli, String paitan, String haoneng){

        APIFactory.getApiInstance().postTripData(id,route_info,juli,paitan,haoneng)
                .compose(RxHelper.<Object>handleResult())
                .subscribe(new Subscriber<Object>() {
                    @Override
                    public void onCompleted() {
                        hideProgress();
                    }

                    @Override
                    public void onError(Throwable e) {

                        hideProgress();
                    }

                    @Override
                    public void onNext(Object o) {

                    }
                });
    }

    /**
     * 分享信息
     */
    private void httpShare(){
        // A share-info error is shown as a toast; until it succeeds the title, text, picture and
        // link stay null and are passed to ShareUtil as they are.
        APIFactory.getApiInstance().share()
                .compose(com.norrolio.arad.http.RxHelper.<Share>handleResult())
                .subscribe(new Subscriber<Share>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        MessageUtils.showShortToast(CyclingResultActivity.this, e.getMessage());
                    }

                    @Override
                    public void onNext(Share share) {
                        // Kept for onItemClicked, which passes these four values to
                        // ShareUtil.shareMedia.
                        mTitle = share.getTitle();
                        mContent = share.getDesc();
                        mPic = share.getPic();
                        mUrl = share.getLinkurl();
                    }
                });
    }


    /**
     * Handles all three rows. Money opens the balance screen, details passes mTripId under
     * "tripId", and share opens the dialog whose choice comes back through onItemClicked.
     */
    @OnClick({R.id.ll_cycling_result_money, R.id.ll_cycling_result_details, R.id.ll_cycling_result_share})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_cycling_result_money:
                //跳转至余额界面
                startActivity(MoneyDetailsActivity.class);
                break;
            case R.id.ll_cycling_result_details:
                //跳转至行程详情界面
                Bundle bundle = new Bundle();
                bundle.putString("tripId", mTripId);
                startActivity(UserTripDetail.class, bundle);
                break;
            case R.id.ll_cycling_result_share:
                //分享到第三方
                ShareDialogFragment.show(getSupportFragmentManager());
                break;
        }
    }

    /**
     * Every outcome hides the progress shown in onItemClicked; only success triggers the reward
     * request.
     */
    ShareListener shareListener = new ShareListener() {
        @Override
        public void shareSuccess() {
            hideProgress();
            Toast.makeText(CyclingResultActivity.this, "分享成功", Toast.LENGTH_SHORT).show();

            httpShareGiving();
        }

        @Override
        public void shareFailure(Exception e) {
            hideProgress();
            Toast.makeText(CyclingResultActivity.this, "分享失败", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void shareCancel() {
            hideProgress();
        }
    };

    /**
     * Rows 0 to 3 map to ShareUtil platform codes 3, 1, 4 and 2 in that order; any other position
     * does nothing and shows no progress.
     */
    @Override
    public void onItemClicked(int position) {
        switch (position) {
            case 0:
                showProgress();
                ShareUtil.shareMedia(this, 3, mTitle, mContent, mUrl, mPic, shareListener);

                break;
            case 1:
                showProgress();
                ShareUtil.shareMedia(this, 1, mTitle, mContent, mUrl, mPic, shareListener);
                break;
            case 2:
                showProgress();
                ShareUtil.shareMedia(this, 4, mTitle, mContent, mUrl, mPic, shareListener);
                break;
            case 3:
                showProgress();
                ShareUtil.shareMedia(this, 2, mTitle, mContent, mUrl, mPic, shareListener);
                break;
        }
    }

    @Override
    public String setupToolBarTitle() {
        return "骑行结果";
    }

    /**
     * Replaces the left toolbar icon and routes its click to onBackPressed.
     */
    @Override
    public boolean setupToolBarLeftButton(View leftButton) {
        ((ImageView)leftButton).setImageResource(R.drawable.icon_back);
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        return true;
    }

    /**
     * 有效分享之后调用接口
     */
    private void httpShareGiving(){
        // Sends shareGiving with a null argument. The reward dialog appears only when enable is 1
        // and the amount parses to more than zero, so "0.00" shows nothing.
        APIFactory.getApiInstance()
                .shareGiving(null)
                .compose(RxHelper.<ShareGiving>handleResult())
                .subscribe(new Subscriber<ShareGiving>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        MessageUtils.showShortToast(CyclingResultActivity.this, e.getMessage());
                    }

                    @Override
                    public void onNext(ShareGiving shareGiving) {
                        Log.e("httpShareGiving",shareGiving.toString());

                        if (shareGiving.getEnable()==1&&Double.parseDouble(shareGiving.getAmount())>0){
                            showShareGivingDialog(getSupportFragmentManager(),shareGiving.getAmount());
                        }
                    }
                });
    }

    /**
     *
     * @param amount 奖励金额
     */
    private void showShareGivingDialog(FragmentManager fm ,String amount){

        // The alert has no title, the reward amount inserted into its message, and one button that
        // dismisses it.
        UIUtils.showAlertDialog(getSupportFragmentManager(), null, "恭喜您，获得"+amount+"的奖励，请到余额查收。", "我知道了", null,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }
                , null);

    }

}
