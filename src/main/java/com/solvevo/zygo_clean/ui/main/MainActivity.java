/*
 * Main map screen of a bike-sharing client: it hosts a MapFragment and moves its bottom panels
 * between browsing, reserved, riding and temporarily-stopped states. On creation it asks for GPS,
 * checks for an app update, loads the tip bar and help tips, and asks the server first for an open
 * reservation and then for an open trip, so a restart resumes the right state. Server results set
 * the flags isReserve, isUseBike, isUseStop and lockState, and write preference keys such as
 * trip_id, useImei, vehicle_no and locked_lat/locked_lng that later steps read back. Event-bus
 * events for login, sign-out, unlock, lock and return move the screen between states. Two Timers
 * refresh ride statistics and the fare while a ride is active.
 */
package com.solvevo.zygo_clean.ui.main;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.RemoteViews;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.norrolio.arad.Arad;
import com.norrolio.arad.base.ToolBarActivity;
import com.norrolio.arad.utils.MessageUtils;
import com.norrolio.arad.utils.UIUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.litesuits.orm.LiteOrm;
import com.tbruyelle.rxpermissions.Permission;
import com.tbruyelle.rxpermissions.RxPermissions;
import com.solvevo.zygo_clean.R;
import com.solvevo.zygo_clean.base.RxHelper;
import com.solvevo.zygo_clean.model.EventModel;
import com.solvevo.zygo_clean.model.api.APIFactory;
import com.solvevo.zygo_clean.model.bean.ActivityInfo;
import com.solvevo.zygo_clean.model.bean.Bike;
import com.solvevo.zygo_clean.model.bean.BikeInfo;
import com.solvevo.zygo_clean.model.bean.ConfigInfo;
import com.solvevo.zygo_clean.model.bean.FenceParking;
import com.solvevo.zygo_clean.model.bean.RangeInfo;
import com.solvevo.zygo_clean.model.bean.ReserveBike;
import com.solvevo.zygo_clean.model.bean.RouteSavePoi;
import com.solvevo.zygo_clean.model.bean.SpotInfo;
import com.solvevo.zygo_clean.model.bean.UseBikeMoney;
import com.solvevo.zygo_clean.model.bean.UserNotLoginHelp;
import com.solvevo.zygo_clean.model.bean.UserReserve;
import com.solvevo.zygo_clean.model.bean.UserUse;
import com.solvevo.zygo_clean.model.bean.Version;
import com.solvevo.zygo_clean.mvp.contract.MainContract;
import com.solvevo.zygo_clean.mvp.model.MainModelImpl;
import com.solvevo.zygo_clean.mvp.presenter.MainPresenterImpl;
import com.solvevo.zygo_clean.support.dialog.HelpDialog;
import com.solvevo.zygo_clean.support.dialog.HelpViewPagerDialog;
import com.solvevo.zygo_clean.support.dialog.ImageDialog;
import com.solvevo.zygo_clean.support.dialog.LockDialog;
import com.solvevo.zygo_clean.support.dialog.MainTipDialog;
import com.solvevo.zygo_clean.support.dialog.MainUseTipDialog;
import com.solvevo.zygo_clean.ui.cycling.CyclingResultActivity;
import com.solvevo.zygo_clean.ui.register.Register1Activity;
import com.solvevo.zygo_clean.ui.register.Register2Activity;
import com.solvevo.zygo_clean.ui.register.Register3Activity;
import com.solvevo.zygo_clean.ui.unlock.ScanUnlockActivity;
import com.solvevo.zygo_clean.ui.unlock.UnlockingActivity;
import com.solvevo.zygo_clean.ui.user.UserCenterAlreadyLoginActivity;
import com.solvevo.zygo_clean.ui.user.UserCenterNotLoginActivity;
import com.solvevo.zygo_clean.ui.user.info.ActivityAreaActivity;
import com.solvevo.zygo_clean.ui.web.H5Activity;
import com.solvevo.zygo_clean.util.AppHolder;
import com.solvevo.zygo_clean.util.Constants;
import com.solvevo.zygo_clean.util.FormatUtil;
import com.solvevo.zygo_clean.util.InterFaceUtil;
import com.solvevo.zygo_clean.util.LoginUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Subscriber;
import rx.functions.Action1;

/**
 * Activity with presenter and model type parameters on ToolBarActivity, which supplies the
 * mPresenter used for nearby-bike queries and login and logout calls. It also implements the map
 * fragment's listener, the MVP view contract whose callbacks redraw bike markers, and
 * InterFaceUtil, so that it can be handed to LockDialog as a callback.
 */
public class MainActivity extends ToolBarActivity<MainPresenterImpl, MainModelImpl> implements
        MapFragment.OnFragmentInteractionListener, MainContract.View, InterFaceUtil {

    @BindView(R.id.ll_main_use)
    LinearLayout llMainUse;
    @BindView(R.id.ll_main_reserve)
    LinearLayout llMainReserve;
    @BindView(R.id.tv_main_reserve_poi)
    TextView tvMainReservePoi;
    @BindView(R.id.tv_main_reserve_imei)
    TextView tvMainReserveImei;
    @BindView(R.id.tv_main_reserve_time)
    TextView tvMainReserveTime;
    @BindView(R.id.rg_main_title)
    RadioGroup rgMainTitle;
    @BindView(R.id.rb_main_left)
    RadioButton rbMainLeft;
    @BindView(R.id.rb_main_right)
    RadioButton rbMainRight;
    @BindView(R.id.txt_bicycle_address)
    TextView txtBicycleAddress;
    @BindView(R.id.ll_bicycle_info)
    LinearLayout mLlBicycleInfo;
    @BindView(R.id.btn_help)
    ImageView btnHelp;
    @BindView(R.id.btn_location)
    ImageView btnLocation;
    @BindView(R.id.btn_help_use)
    ImageView btnHelpUse;
    @BindView(R.id.btn_location_use)
    ImageView btnLocationUse;
    @BindView(R.id.btn_parking)
    ImageView btnParking;
    @BindView(R.id.btn_main_bike_reserve)
    Button btnMainBikeReserve;
    @BindView(R.id.tv_main_bike_distance)
    TextView tvMainBikeDistance;
    @BindView(R.id.tv_main_bike_time)
    TextView tvMainBikeTime;
    @BindView(R.id.tv_main_bike_money)
    TextView tvMainBikeMoney;
    /**
     * The stop-ride button and btnContinueToUse form a pair: while riding the stop button is
     * shown, and during a temporary stop the continue button replaces it.
     */
    @BindView(R.id.btn_mua_stop_cyc)
    Button btnMainMuaStopCyc;
    @BindView(R.id.tv_main_use_distance)
    TextView tvMainUseDistance;
    @BindView(R.id.tv_main_use_time)
    TextView tvMainUseTime;
    @BindView(R.id.tv_main_use_money)
    TextView tvMainUseMoney;
    @BindView(R.id.tv_main_use_fire)
    TextView tvMainUseFire;
    @BindView(R.id.tv_main_use_imei)
    TextView tvMainUseImei;
    @BindView(R.id.tv_main_use_1)
    TextView tvMainUse1;
    /**
     * Layout that launches scanning; it is hidden for the whole of a ride and shown again on
     * return or sign-out.
     */
    @BindView(R.id.rl_main_scan)
    RelativeLayout btnScan;
    @BindView(R.id.textView_tip)
    TextView tvMainTip;
    @BindView(R.id.rl_main_help)
    RelativeLayout tvMainHelp;
    @BindView(R.id.rl_main_opertip)
    RelativeLayout rlMainTip;
    @BindView(R.id.btn_continue_to_use)
    Button btnContinueToUse;

    /**
     * Unlock coordinates read back from preferences after a ride is returned, then converted to
     * map coordinates for the advertisement query.
     */
    private double unlock_lat, unlock_lng;
    /**
     * Reservation countdown built by reserveTimer. It is cancelled on unlock, on a successful
     * cancellation and in onDestroy.
     */
    private CountDownTimer mCountDownTimer;
    /**
     * mTimer ticks once a second to refresh ride distance, time and calories; mMonyTimer runs
     * every 120 seconds to fetch the fare. Both are created by timerForUse and cancelled and
     * nulled by returnVehicleSucAfter.
     */
    private Timer mTimer, mMonyTimer;

    /**
     * Double-back-to-exit window in milliseconds, with touchTime holding the time of the last back
     * press that showed the toast.
     */
    private long waitTime = 2000;
    private long touchTime = 0;

    /**
     * usedTime is the number of whole minutes ridden, shown in the ride panel; firstTime is the
     * wall-clock millis of the first timer tick, and 0 means the clock has not started yet.
     */
    private int usedTime=0;
    private long firstTime=0;

    /**
     * mReserveBike comes from a reservation made on this screen, mUserReserve from one restored at
     * start-up. Cancellation uses mReserveBike first and falls back to mUserReserve.
     */
    ReserveBike mReserveBike;
    UserReserve mUserReserve;

    /**
     * Title and URL of the promotion from httpGetActivityInfo, passed to H5Activity when the tip
     * bar is tapped; both stay null if that request fails.
     */
    private String H5Titel;
    private String H5Url;
    RxPermissions mRxPermissions;
    MapFragment mapFragment;
    private Notification notification;
    private String updateFilePath;
    private File updatefile;
    private String updateservice;
    private NotificationManager nm;
    /**
     * endTime is the reservation expiry in seconds (it is multiplied by 1000 before it is compared
     * with millis); reserveCurrTime is the number of seconds left, which feeds reserveTimer.
     */
    private long endTime;
    private int reserveCurrTime;
    /**
     * Kept in a field so that the dialog's own button listeners can dismiss it before they act.
     */
    private MainUseTipDialog parkingdialog;
    private MainUseTipDialog ustStopDialog;

    /**
     * Ride-panel refresh that mTimer posts to the UI thread every second. Minutes are whole
     * minutes since firstTime plus any minutes restored from the server. Example: 150 s after the
     * first tick gives (150000/1000)/60 = 2; with useRestartTime 5 the panel shows 7. Calories are
     * (int)(minutes × metres × 0.4), so 7 minutes at 1200 m shows 3360.
     */
    private Runnable task = new Runnable() {
        @Override
        public void run() {
            if (firstTime == 0) {
                firstTime = System.currentTimeMillis();
            } else {
                long currTime = System.currentTimeMillis();
                // Integer division truncates twice, so the shown minute only advances after a full
                // 60 seconds.
                usedTime = (int) ((currTime - firstTime) / 1000) / 60;
                if (useRestartTime != 0){
                    usedTime += useRestartTime;
                }
                // mDistance is read from the map fragment on each tick, so the panel follows
                // whatever distance the fragment has accumulated by then.
                int tolDistance = (int) mapFragment.mDistance;
                tvMainUseDistance.setText(tolDistance + "");
                tvMainUseTime.setText(usedTime + "");
                tvMainUseFire.setText(((int) (usedTime * tolDistance * 0.4)) + "");
            }
        }
    };
    /**
     * Screen state flags. isReserve is set while a reservation exists; isUseBike during a ride
     * (including a temporary stop); isUseStop during a temporary stop; isEsc, once set by
     * UserUnlockEsc, makes the Unlock handler ignore its event.
     */
    boolean isReserve = false;
    boolean isUseBike = false;
    boolean isUseStop = false;
    boolean isEsc = false;
    /**
     * Minutes already ridden before this screen picked the trip up, derived from the server's
     * unlock time in httpUserUse and added to every tick's minute count.
     */
    private int useRestartTime = 0;

    /**
     * true after httplockinfo reports the first of its two status values. While it is true,
     * checkLockState and showParkingDialog only show a toast and do not proceed to ending the
     * ride.
     */
    boolean lockState = false;
    /**
     * Fence polygons and circular parking areas from the last httpFenceParking response. Each
     * response replaces these references, so callers should fetch them through getWalls and
     * getStakes rather than keep an old list.
     */
    List<FenceParking.wall> walls = new ArrayList<>();
    List<FenceParking.stake> stakes = new ArrayList<>();
    /**
     * Spots from the last httpSpot response, replaced on each call.
     */
    ArrayList<SpotInfo.Spots> spots = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Binding must come before openGPS and the network calls, because their callbacks write
        // into bound views.
        ButterKnife.bind(this);
        disableSlideBack();
        // Created here so that setCamera can request the permission later from a click.
        mRxPermissions = new RxPermissions(this);
        // 提示打开GPS
        openGPS();
        //检查版本更新
        httpCheckVersion();
        //请求首页tip活动数据
        httpGetActivityInfo();
        //获取首页用户提示数据
        httpGetTipData();

        // The map fragment is added before httpUserReserve below, because the reservation and trip
        // callbacks call methods on mapFragment.
        mapFragment = MapFragment.newInstance();
        getSupportFragmentManager().beginTransaction().add(R.id.map_container, mapFragment, "map").commit();

        // Logged-in users see the promotion tip bar and a reserve button whose text depends on the
        // registration step; others see the help/login prompt instead.
        if (LoginUtil.isLogin()) {
            topHelpButtonAnim(true);
        } else {
            topHelpButtonAnim(false);
        }

        // 请求用户状态信息（先查预约，没有预约再查行程）
        httpUserReserve();
        // Registers the @Subscribe handlers for login, sign-out, unlock, lock and return events;
        // onDestroy unregisters them.
        Arad.bus.register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppHolder.getInstance().reset();
        Arad.bus.unregister(this);

        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
        if (mTimer != null) {
            mTimer.cancel();
        }
        if (mMonyTimer != null) {
            mMonyTimer.cancel();
        }
    }

    @Override
    public void onFragmentInteraction(Uri uri) {

    }

    /**
     * Returns the live fence list, which the next httpFenceParking response replaces.
     */
    public List<FenceParking.wall> getWalls() {
        return walls;
    }

    public List<FenceParking.stake> getStakes() {
        return stakes;
    }

    /*权限*/
    private void setCamera() {
        mRxPermissions.requestEach(Manifest.permission.CAMERA)
                .subscribe(new Action1<Permission>() {
                    @Override
                    public void call(Permission permission) {
                        if (permission.granted) {
                            Bundle bundle = new Bundle();
                            bundle.putInt("key", Constants.MAIN);
                            startActivity(ScanUnlockActivity.class, bundle);
                        } else if (permission.shouldShowRequestPermissionRationale) {
                            MessageUtils.showShortToast(MainActivity.this, "获取相机权限失败，请到设置-应用-权限管理中，开启相机权限");
                        } else {
                            MessageUtils.showShortToast(MainActivity.this, "获取相机权限失败，请到设置-应用-权限管理中，开启相机权限");
                        }
                    }
                });
    }

    /**
     * Builds two parallel lists so that the position at index i belongs to the bike at index i.
     * Old markers are cleared first so repeated queries do not stack markers; an empty list just
     * clears the map.
     */
    @Override
    public void showAroundBike(List<Bike> list) {
        List<LatLng> latLngList = new ArrayList<>();
        List<Bike> bikes = new ArrayList<>();
        for (Bike bike : list) {
            latLngList.add(new LatLng(bike.getLatitude(), bike.getLongitude()));
            bikes.add(bike);
        }
        mapFragment.clearAllBikes();
        mapFragment.addMarkers(latLngList, bikes);
    }

    @Override
    public void showNoAroundBike() {
        mapFragment.setNoBikes();
    }

    @Override
    public void clearAroundBike() {
        mapFragment.clearAllBikes();
    }

    @Override
    public void setConfig(ConfigInfo config) {
        tvMainBikeMoney.setText(config.getCar_amount());
    }

    // 登录按钮显示
    @Override
    public void topHelpButtonAnim(boolean isLogin) {
        if (isLogin) {
            rlMainTip.setVisibility(View.VISIBLE);
            tvMainHelp.setVisibility(View.GONE);
            if (AppHolder.getInstance().user.getRegister_step() == 3) {
                btnMainBikeReserve.setText("预约用车");
            } else {
                btnMainBikeReserve.setText("完成注册可预约用车");
            }
        } else {
            rlMainTip.setVisibility(View.GONE);
            tvMainHelp.setVisibility(View.VISIBLE);
        }
    }


    // 地址提示显示
    protected void showBicycleInfo() {
        mLlBicycleInfo.setVisibility(View.VISIBLE);
        //y 轴移动
        int height = mLlBicycleInfo.getHeight();
        ObjectAnimator alpha = ObjectAnimator.ofFloat(mLlBicycleInfo, View.ALPHA, 0f, 1f);
        ObjectAnimator transY = ObjectAnimator.ofFloat(mLlBicycleInfo, View.TRANSLATION_Y, -height, 0);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(alpha, transY);
        animatorSet.setDuration(300).start();
    }

    /**
     * The getY() >= 0 guard skips panels already moved above the top, so a second hide does not
     * replay the animation. The listener added after start still runs when the animation ends,
     * setting the panel GONE so it stops catching touches.
     */
    protected void hideBicycleInfo() {
        if (mLlBicycleInfo.getY() >= 0) {
            int height = mLlBicycleInfo.getHeight();
            ObjectAnimator alpha = ObjectAnimator.ofFloat(mLlBicycleInfo, View.ALPHA, 1f, 0f);
            ObjectAnimator transY = ObjectAnimator.ofFloat(mLlBicycleInfo, View.TRANSLATION_Y, 0, -height);
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playTogether(alpha, transY);
            animatorSet.setDuration(300).start();
            animatorSet.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {

                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    mLlBicycleInfo.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationCancel(Animator animator) {

                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });
        }

    }

    // 预约界面
    protected void showBicycleReserve() {
        llMainReserve.setVisibility(View.VISIBLE);
        //y 轴移动
        int height = llMainReserve.getHeight();
        ObjectAnimator alpha = ObjectAnimator.ofFloat(llMainReserve, View.ALPHA, 0f, 1f);
        ObjectAnimator transY = ObjectAnimator.ofFloat(llMainReserve, View.TRANSLATION_Y, -height, 0);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(alpha, transY);
        animatorSet.setDuration(300).start();
    }

    /**
     * Slides the reservation panel up and fades it out but leaves it VISIBLE, so it stays in
     * layout, transparent and translated off its place.
     */
    protected void hideBicycleReserve() {
        if (llMainReserve.getY() >= 0) {
            int height = llMainReserve.getHeight();
            ObjectAnimator alpha = ObjectAnimator.ofFloat(llMainReserve, View.ALPHA, 1f, 0f);
            ObjectAnimator transY = ObjectAnimator.ofFloat(llMainReserve, View.TRANSLATION_Y, 0, -height);
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playTogether(alpha, transY);
            animatorSet.setDuration(300).start();
        }

    }


    // 显示使用中
    protected void showBicycleUse() {
        llMainUse.setVisibility(View.VISIBLE);
        btnLocation.setVisibility(View.GONE);
        btnHelp.setVisibility(View.GONE);
        btnLocationUse.setVisibility(View.VISIBLE);
        btnHelpUse.setVisibility(View.VISIBLE);

        int height = llMainUse.getHeight();
        ObjectAnimator alpha = ObjectAnimator.ofFloat(llMainUse, View.ALPHA, 0f, 1f);
        ObjectAnimator transY = ObjectAnimator.ofFloat(llMainUse, View.TRANSLATION_Y, height, 0);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(alpha, transY);
        animatorSet.setDuration(300).start();

    }

    /**
     * Restores the normal location and help buttons and slides the ride panel down out of view;
     * the guard skips panels whose Y is already negative.
     */
    protected void hideBicycleUse() {
        if (llMainUse.getY() >= 0) {
            btnLocation.setVisibility(View.VISIBLE);
            btnHelp.setVisibility(View.VISIBLE);
            btnLocationUse.setVisibility(View.GONE);
            btnHelpUse.setVisibility(View.GONE);
            int height = llMainUse.getHeight();
            ObjectAnimator alpha = ObjectAnimator.ofFloat(llMainUse, View.ALPHA, 1f, 0f);
            ObjectAnimator transY = ObjectAnimator.ofFloat(llMainUse, View.TRANSLATION_Y, 0, height);
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playTogether(alpha, transY);
            animatorSet.setDuration(300).start();
        }
    }

    /**
     * Removes any dialog fragment under the same tag and commits that removal on the back stack,
     * then shows a new dialog under the tag, so at most one help dialog is attached at once. The
     * other dialog helpers repeat this pattern with their own tags.
     */
    private void showHelpDialog(FragmentManager fm) {
        FragmentTransaction ft = fm.beginTransaction();
        Fragment prev = fm.findFragmentByTag("dialog");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);
        ft.commit();
        // Create and show the dialog.
        HelpDialog fragment = new HelpDialog(this);
        fragment.show(fm, "dialog");
    }

    private void showHelpPageDialog(FragmentManager fm) {
        FragmentTransaction ft = fm.beginTransaction();
        Fragment prev = fm.findFragmentByTag("pageDialog");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);
        ft.commit();
        // Create and show the dialog.
        HelpViewPagerDialog fragment = new HelpViewPagerDialog();
        fragment.show(fm, "pageDialog");
    }

    /**
     * The tip list from httpGetTipData is passed straight to the dialog; each success attaches a
     * fresh dialog under the tip tag.
     */
    private void showMainTipDialog(FragmentManager fm, List<UserNotLoginHelp> list) {
        FragmentTransaction ft = fm.beginTransaction();
        Fragment prev = fm.findFragmentByTag("tipdialog");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);
        ft.commit();

        // Create and show the dialog.
        MainTipDialog fragment = new MainTipDialog(list);
        fragment.show(fm, "tipdialog");

    }

    /**
     * Gate in front of the return-range query: with the lock still open it only shows a toast;
     * otherwise it sends the current location, longitude first, to httpRange.
     */
    private void checkLockState(LatLng latLng) {
        if (lockState) {
            MessageUtils.showLongToast(this, "亲 请先下拨车辆上的锁按钮 才可结束用车哟^_^");
        } else {
            httpRange(latLng.longitude + "", latLng.latitude + "");
        }

    }

    /**
     * Builds one of two variants of the end-ride dialog from the server's range answer. Inside the
     * return range the left button ends the trip and the right one starts a temporary stop;
     * outside it the title warns and shows a warning icon, the left button accepts the dispatch
     * fee and ends the trip, and the right one is a temporary stop. Each listener dismisses the
     * dialog before acting.
     */
    private void showParkingDialog(FragmentManager fm, boolean isCancel,final RangeInfo rangeInfo) {
        // lockState is checked again, as it may have changed between the range request and its
        // answer.
        if (lockState) {
            MessageUtils.showLongToast(this, "亲 请先下拨车辆上的锁按钮 才可结束用车哟^_^");
        } else {
            //是否在还车范围判断
            int ivTitleId;
            String tvTitle;
            String tvMessage;
            String btnLeftText;
            String btnRightText;
            View.OnClickListener btnLeftClick;
            View.OnClickListener btnRightClick;


            // 在还车范围里
            if (rangeInfo.isRange()) {
                // An icon id of 0 is passed for the in-range variant, with no drawable named.
                ivTitleId = 0;
                tvTitle = "请选择";
                tvMessage = rangeInfo.getMessage();
                btnLeftText = "我要还车，结束行程";
                btnRightText = "临时停车，稍后继续骑行";
                btnLeftClick = new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (parkingdialog != null) {
                            parkingdialog.dismiss();
                        }
                        // isRange is forwarded to the result screen so it can tell an in-range
                        // return from a fee-bearing one.
                        goToCyCling(rangeInfo.isRange());
                    }
                };
                btnRightClick = new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (parkingdialog != null) {
                            parkingdialog.dismiss();
                        }
                        // The temporary stop uses the trip id saved to preferences when the trip
                        // was picked up in httpUserUse.
                        httpBikeStop(Arad.preferences.getString("trip_id"));
                    }
                };
            } else {
                ivTitleId = R.drawable.icon_warning_round;
                tvTitle = "您未在还车范围内";
                tvMessage = rangeInfo.getMessage();
                btnLeftText = "是，我同意缴纳30元调度费";
                btnRightText = "不是，我选择临时停车";
                btnLeftClick = new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (parkingdialog != null) {
                            parkingdialog.dismiss();
                        }
                        goToCyCling(rangeInfo.isRange());
                    }
                };
                btnRightClick = new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (parkingdialog != null) {
                            parkingdialog.dismiss();
                        }
                        httpBikeStop(Arad.preferences.getString("trip_id"));
                    }
                };
            }
            FragmentTransaction ft = fm.beginTransaction();
            Fragment prev = fm.findFragmentByTag("parkingDialog");
            if (prev != null) {
                ft.remove(prev);
            }
            ft.addToBackStack(null);
            ft.commit();
            // Create and show the dialog.
            parkingdialog = new MainUseTipDialog(
                    MainActivity.this,
                    ivTitleId,
                    tvTitle,
                    tvMessage,
                    btnLeftText,
                    btnRightText,
                    btnLeftClick,
                    btnRightClick);
            // Shown under a fixed tag so the removal step above finds it on the next call.
            parkingdialog.show(fm, "parkingDialog");
        }


    }

    /**
     * Public helper for showing an image by URL in a dialog, using the same remove-then-show
     * pattern under its own tag.
     */
    public void showImageDialog(String url) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        Fragment prev = fm.findFragmentByTag("imageDialog");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);
        ft.commit();
        // Create and show the dialog.
        ImageDialog fragment = new ImageDialog(this, url);
        fragment.show(fm, "imageDialog");
    }

    // 跳转行程结果
    private void goToCyCling(boolean isRange) {
        Arad.preferences.getString("tripId");
        Intent intent = new Intent(this, CyclingResultActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("id", Arad.preferences.getString("trip_id"));
        intent.putExtra("isRange", isRange);
        startActivity(intent);
    }

    /**
     * Opens the unlocking screen with the bike's imei in the extras bundle.
     */
    private void goToUnlock(String imei) {
        Intent intent = new Intent(this, UnlockingActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("imei", imei);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 0) {
            if (resultCode == 2) {
                double lat = data.getExtras().getDouble("lat");
                double lon = data.getExtras().getDouble("lon");
                LatLng latLng = new LatLng(lat, lon);
                mapFragment.getMap().animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 18), mapFragment);
            }
        } else if (requestCode == 10) {
            mapFragment.mFirstFix = false;
        }
    }


    /**
     * ButterKnife routes clicks from every listed id to this one method, and the switch branches
     * on the clicked view's id.
     */
    @OnClick({R.id.btn_help,
            R.id.iv_main_toolbar_left,
            R.id.iv_main_toolbar_active,
            R.id.rb_main_left,
            R.id.rb_main_right,
            R.id.rl_main_help,
            R.id.rl_main_opertip,
            R.id.iv_main_info_cancle,
            R.id.btn_main_bike_reserve,
            R.id.tv_main_reserve_cancle,
            R.id.btn_mua_stop_cyc,
            R.id.btn_continue_to_use,
            R.id.rl_main_scan,
            R.id.btn_location,
            R.id.btn_location_use,
            R.id.btn_help_use,
            R.id.btn_parking})

    public void onClick(View view) {
        switch (view.getId()) {
            // The help button shows the single help dialog to logged-in users and the paged help
            // dialog to everyone else.
            case R.id.btn_help:
                if (LoginUtil.isLogin()) {
                    showHelpDialog(getSupportFragmentManager());
                } else {
                    showHelpPageDialog(getSupportFragmentManager());
                }
                break;
            case R.id.iv_main_toolbar_left:
                if (LoginUtil.isLogin()) {
                    startActivity(UserCenterAlreadyLoginActivity.class);
                } else {
                    startActivity(UserCenterNotLoginActivity.class);
                }
                break;
            case R.id.iv_main_toolbar_active:
                startActivity(ActivityAreaActivity.class);
                break;
            // The two tabs disable their own click when selected, so tapping the active tab again
            // does not reload it.
            case R.id.rb_main_left:
                rbMainLeft.setClickable(false);
                rbMainRight.setClickable(true);
                showBikes();
                break;
            case R.id.rb_main_right:
                rbMainLeft.setClickable(true);
                rbMainRight.setClickable(false);
                showParks();
                break;
            case R.id.rl_main_help:
                startActivity(UserCenterNotLoginActivity.class);
                break;
            case R.id.rl_main_opertip:
                Intent intent = new Intent(this, H5Activity.class);
                intent.putExtra("title_h5", H5Titel);
                intent.putExtra("url_h5", H5Url);
                startActivity(intent);
                break;
            // Closing the info panel replays a map tap at the current location, which lets the
            // fragment run its own deselect logic.
            case R.id.iv_main_info_cancle:
                mapFragment.onMapClick(mapFragment.mCurrentLocation);
                break;
            // Reserving passes a chain of checks in order: logged in, register step 3, deposit
            // paid, and balance above zero. Only then is the fragment's clicked bike reserved.
            // Example: money "0.00" parses to 0 and stops at the balance toast. Steps 1 and 2 open
            // the next registration screen; any other step does nothing.
            case R.id.btn_main_bike_reserve:
                //先判断是否登录
                if (LoginUtil.isLogin()) {
                    if (AppHolder.getInstance().user.getRegister_step() == 3) {

                        if (AppHolder.getInstance().user.getDeposit_pay() == 0) {//没有交押金
                            MessageUtils.showShortToast(this, "还没有充值押金");
                            return;
                        }

                        if (Double.parseDouble(AppHolder.getInstance().user.getMoney()) == 0 || Double.parseDouble(AppHolder.getInstance().user.getMoney()) < 0) {
                            MessageUtils.showShortToast(this, "余额不足");
                            return;
                        }

                        httpReserve(mapFragment.mClickBike.getImei());

                    } else if (AppHolder.getInstance().user.getRegister_step() == 1) {
                        MessageUtils.showShortToast(this, "请先完成注册");
                        startActivity(Register2Activity.class);
                    } else if (AppHolder.getInstance().user.getRegister_step() == 2) {
                        MessageUtils.showShortToast(this, "请先完成注册");
                        startActivity(Register3Activity.class);
                    }
                } else {
                    MessageUtils.showShortToast(this, "请先登录");
                    startActivity(Register1Activity.class);
                }
                break;
            case R.id.tv_main_reserve_cancle:
                // The countdown text and click flag are reset before the cancel request returns,
                // so the UI is cleared even if the request fails.
                mapFragment.isFirstClick = true;
                tvMainReserveTime.setText("");
                if (mReserveBike != null) {
                    httpCancleReserve(mReserveBike.getId());
                } else if (mUserReserve != null) {
                    httpCancleReserve(mUserReserve.getId());
                }
                break;
            case R.id.btn_mua_stop_cyc:
                // Ending a ride starts by querying the lock state of the bike stored under
                // useImei; the result continues through checkLockState, httpRange and the parking
                // dialog.
                httplockinfo(Arad.preferences.getString("useImei"));
                break;
            case R.id.btn_continue_to_use:
                // Continuing after a temporary stop applies the same login, registration, deposit
                // and balance checks as scanning, then goes through the camera permission to the
                // scan screen.
                if (LoginUtil.isLogin()) {
                    if (AppHolder.getInstance().user.getRegister_step() == 1) {
                        MessageUtils.showShortToast(this, "请先完成注册");
                        startActivity(Register2Activity.class);
                    } else if (AppHolder.getInstance().user.getRegister_step() == 2) {
                        MessageUtils.showShortToast(this, "请先完成注册");
                        startActivity(Register3Activity.class);
                    } else if (AppHolder.getInstance().user.getRegister_step() == 3) {
                        if (AppHolder.getInstance().user.getDeposit_pay() == 0) {//没有交押金
                            MessageUtils.showShortToast(this, "还没有充值押金");
                            return;
                        }

                        if (Double.parseDouble(AppHolder.getInstance().user.getMoney()) == 0 || Double.parseDouble(AppHolder.getInstance().user.getMoney()) < 0) {
                            MessageUtils.showShortToast(this, "余额不足");
                            return;
                        }
                        setCamera();
                    }
                } else {
                    MessageUtils.showShortToast(this, "请先登录");
                    startActivity(Register1Activity.class);
                }
                break;
            case R.id.rl_main_scan:
                if (LoginUtil.isLogin()) {
                    if (AppHolder.getInstance().user.getRegister_step() == 1) {
                        MessageUtils.showShortToast(this, "请先完成注册");
                        startActivity(Register2Activity.class);
                    } else if (AppHolder.getInstance().user.getRegister_step() == 2) {
                        MessageUtils.showShortToast(this, "请先完成注册");
                        startActivity(Register3Activity.class);
                    } else if (AppHolder.getInstance().user.getRegister_step() == 3) {

                        if (AppHolder.getInstance().user.getDeposit_pay() == 0) {//没有交押金
                            MessageUtils.showShortToast(this, "还没有充值押金");
                            return;
                        }

                        if (Double.parseDouble(AppHolder.getInstance().user.getMoney()) == 0 || Double.parseDouble(AppHolder.getInstance().user.getMoney()) < 0) {
                            MessageUtils.showShortToast(this, "余额不足");
                            return;
                        }
                        setCamera();
                    }
                } else {
                    MessageUtils.showShortToast(this, "请先登录");
                    startActivity(Register1Activity.class);
                }
                break;
            // Re-centres on the user's position, hides the bike info panel and closes any open
            // parking marker window; the riding variant below does the same.
            case R.id.btn_location:
                mapFragment.startLocation();
                mapFragment.isLocationSetInfoWindow = false;
                hideBicycleInfo();
                if (mapFragment.oldParkMarker != null && mapFragment.oldParkMarker.isInfoWindowShown()) {
                    mapFragment.oldParkMarker.hideInfoWindow();
                }
                break;
            case R.id.btn_location_use:
                mapFragment.startLocation();
                mapFragment.isLocationSetInfoWindow = false;
                hideBicycleInfo();
                if (mapFragment.oldParkMarker != null && mapFragment.oldParkMarker.isInfoWindowShown()) {
                    mapFragment.oldParkMarker.hideInfoWindow();
                }
                break;
            case R.id.btn_help_use:
                if (LoginUtil.isLogin()) {
                    showHelpDialog(getSupportFragmentManager());
                } else {
                    showHelpPageDialog(getSupportFragmentManager());
                }
                break;
            // The tag holds "0" while bikes are shown and "1" while parking areas are shown, and
            // each tap flips it. Switching to parking clears the route and bike markers, hides the
            // centre marker, and loads fences with a literal identifier.
            case R.id.btn_parking:
                //0 显示车辆，1 显示停车区域
                if (btnParking.getTag().equals("0")) {
                    if (mLlBicycleInfo.getVisibility() == View.VISIBLE) {
                        hideBicycleInfo();
                    }
                    mapFragment.clearRoute();
                    mapFragment.clearAllBikes();
                    mapFragment.isShowBikeInfo = false;
                    mapFragment.setCenterLayoutMarkerShow(false);

                    httpFenceParking("110201611170633");
                    btnParking.setTag("1");
                } else if (btnParking.getTag().equals("1")) {
                    // Switching back removes the parking shapes, restores the bike info and centre
                    // marker, and reloads nearby bikes.
                    mapFragment.clearParking();
                    mapFragment.isShowBikeInfo = true;
                    mapFragment.setCenterLayoutMarkerShow(true);
                    btnParking.setTag("0");
                    // Before any location fix there is no place to look around.
                    if (mapFragment.mCurrentLocation != null) {
                        mPresenter.getAroundBike("" + mapFragment.mCurrentLocation.longitude, "" + mapFragment.mCurrentLocation.latitude);
                    }
                    if (mLlBicycleInfo.getVisibility() == View.VISIBLE) {
                        hideBicycleInfo();
                    }
                }
                break;
            default:
                break;
        }
    }

    // 显示车辆
    private void showBikes() {
        // During a ride the centre marker stays hidden and nearby bikes are not reloaded;
        // otherwise the parking toggle is reset to "0" and the surroundings are refreshed.
        mapFragment.clearParking();
        mapFragment.isShowBikeInfo = true;
        if (isUseBike) {
            mapFragment.setCenterLayoutMarkerShow(false);
        } else {
            mapFragment.setCenterLayoutMarkerShow(true);
            btnParking.setTag("0");
            // Before any location fix there is no place to look around.
            if (mapFragment.mCurrentLocation != null) {
                mPresenter.getAroundBike("" + mapFragment.mCurrentLocation.longitude, "" + mapFragment.mCurrentLocation.latitude);
            }
            if (mLlBicycleInfo.getVisibility() == View.VISIBLE) {
                hideBicycleInfo();
            }
        }
    }

    // 获取点,地锁
    private void showParks() {
        // Clears bikes and route before asking for spots around the current location at the
        // current zoom level; without a location fix nothing is requested, but the tag still flips
        // to "1".
        if (mLlBicycleInfo.getVisibility() == View.VISIBLE) {
            hideBicycleInfo();
        }
        mapFragment.clearRoute();
        mapFragment.clearAllBikes();
        mapFragment.isShowBikeInfo = false;
        mapFragment.setCenterLayoutMarkerShow(false);
        // Before any location fix there is no place to look around.
        if (mapFragment.mCurrentLocation != null) {
            httpSpot(mapFragment.getZoomLevel(), "" + mapFragment.mCurrentLocation.longitude, "" + mapFragment.mCurrentLocation.latitude);
        }
        btnParking.setTag("1");
    }

    /**
     * After login the header is switched to the logged-in view, then reservation and trip state
     * and the promotion are fetched again, because they depend on the user.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventModel.LoginEvent event) {
        topHelpButtonAnim(true);
        mPresenter.loginSuccess();
        httpUserReserve();
        httpGetActivityInfo();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventModel.SignOutEvent event) {
        topHelpButtonAnim(false);
        btnScan.setVisibility(View.VISIBLE);
        hideBicycleUse();
        mapFragment.isShowNearBikeView(true);
        mPresenter.loginOut();
    }

    //用户在使用中强制结束
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventModel.UserUnlockEsc event) {
        // Makes the Unlock handler below skip its event.
        isEsc = true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventModel.Unlock event) {
        if (!isEsc) {
            btnMainMuaStopCyc.setVisibility(View.VISIBLE);
            btnContinueToUse.setVisibility(View.GONE);
            tvMainUse1.setText("用车中");
            mapFragment.setAmapStyle(true);
            mapFragment.setIsRunTip(true);
            isUseBike = true;
            isReserve = false;
            if (!isUseStop) {
                if (mCountDownTimer != null) {
                    mCountDownTimer.cancel();
                }
                if (!TextUtils.isEmpty(Arad.preferences.getString("vehicle_no"))) {
                    tvMainUseImei.setText(Arad.preferences.getString("vehicle_no"));
                }
                // Distance is reset before timerForUse, so the first tick shows 0 for the new
                // ride.
                mapFragment.mDistance = 0;
                timerForUse();
                showBicycleUse();
                btnScan.setVisibility(View.GONE);
                hideBicycleInfo();
                hideBicycleReserve();

                // Route points saved from an earlier ride are deleted and the stored total
                // distance reset to "0", so this ride's line and distance start empty.
                if (Arad.db.findAll(RouteSavePoi.class).size() != 0) {
                    LiteOrm orm = Arad.db.getLiteOrm();
                    orm.deleteAll(RouteSavePoi.class);
                }
                if (!TextUtils.equals(Arad.preferences.getString("tolDistance"), "0")) {
                    Arad.preferences.putString("tolDistance", "0").flush();
                }
                //清除预约的车辆
                mapFragment.clearRoute();
                // The reserved bike's marker and route are removed, because the reservation
                // becomes the ride.
                mapFragment.clearClickBike();
                mapFragment.unlockDrawLine();
                mapFragment.isShowNearBikeView(false);

                btnParking.setVisibility(View.GONE);
                // 骑行车辆的围栏，关锁时判断是否在围栏内
                httpFenceParking(Arad.preferences.getString("useImei"));
                // Fences for the ridden bike are loaded so the lock dialog can test the locked
                // position against them; tips are refreshed for the riding state.
                httpGetTipData();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventModel.Lock event) {
        // Coordinates come from what httplockinfo stored; a missing value becomes 0.0. The fence
        // and parking-area tests on that point are passed to LockDialog, with this activity as its
        // InterFaceUtil callback.
        lockState = false;
        Double lat = Double.parseDouble(TextUtils.isEmpty(Arad.preferences.getString("locked_lat")) ? "0.0" : Arad.preferences.getString("locked_lat"));
        Double lon = Double.parseDouble(TextUtils.isEmpty(Arad.preferences.getString("locked_lng")) ? "0.0" : Arad.preferences.getString("locked_lng"));
        mapFragment.setIsRunTip(false);
        LatLng locked = new LatLng(lat, lon);
        new LockDialog(this, mapFragment.isBikeInFence(locked), mapFragment.isBikeInParkingArea(locked), this).show(getSupportFragmentManager(), "lockDialog");
    }

    //还车成功后
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventModel.ReturnVehicleSucAfter event) {

        // isUseBike is cleared before showBikes so that it takes the browsing branch and reloads
        // nearby bikes; the tabs are reset to the bikes tab first.
        isUseBike = false;
        btnMainMuaStopCyc.setVisibility(View.VISIBLE);
        btnContinueToUse.setVisibility(View.GONE);
        btnParking.setVisibility(View.GONE);
        rbMainLeft.setChecked(true);
        rbMainLeft.setClickable(false);
        rbMainRight.setClickable(true);
        showBikes();

        if (mLlBicycleInfo.getVisibility() == View.VISIBLE) {
            hideBicycleInfo();
        }
        returnVehicleSucAfter();
    }


    //临时停车
    @Override
    public void UserStop() {
        showUseStopTip(getSupportFragmentManager());
        isUseStop = true;
        Arad.preferences.putBoolean("isUseStop", true);
        btnMainMuaStopCyc.setVisibility(View.GONE);
        btnContinueToUse.setVisibility(View.VISIBLE);
        tvMainUse1.setText("临时停车中");
    }

    /**
     * Informational dialog with null button texts and listeners; only the icon, title and message
     * are supplied.
     */
    private void showUseStopTip(FragmentManager fm) {
        FragmentTransaction ft = fm.beginTransaction();
        Fragment prev = fm.findFragmentByTag("useStopDialog");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);
        ft.commit();
        // Create and show the dialog.
        ustStopDialog = new MainUseTipDialog(this,
                R.drawable.attestation_succeed,
                "临时停车成功！",
                "期间将持续计费，并为您保留车辆",
                null,
                null,
                null,
                null);
        ustStopDialog.show(fm, "useStopDialog");
    }

    /**
     * The one-second task runs on a Timer thread, so the view updates are posted through
     * runOnUiThread. The fare timer runs every 120000 ms with no initial delay and skips its
     * request while no trip_id is stored.
     */
    private void timerForUse() {
        mTimer = new Timer();
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (firstTime == 0) {
                    firstTime = System.currentTimeMillis();
                }
                runOnUiThread(task);
            }
        }, 0, 1000L);
        mMonyTimer = new Timer();
        mMonyTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                String id = Arad.preferences.getString("trip_id");
                if (!TextUtils.isEmpty(id)) {
                    httpGetMoney(id);
                }
            }
        }, 0, 120*1000L);
    }

    private void reserveTimer() {
        // Counts down reserveCurrTime seconds in one-second ticks; onTick passes whole seconds
        // left, e.g. 900, to FormatUtil.formatDate2MS. A value of 0 or less makes CountDownTimer
        // finish at once and cancel the reservation.
        mCountDownTimer = new CountDownTimer(reserveCurrTime * 1000, 1000) {
            @Override
            public void onTick(long l) {
                tvMainReserveTime.setText(FormatUtil.formatDate2MS((int) (l / 1000)));
            }

            @Override
            public void onFinish() {
                //超时
                mapFragment.isFirstClick = true;
                // On expiry the reservation is cancelled just as the cancel button does, then a
                // timeout toast is shown.
                tvMainReserveTime.setText("");
                if (mReserveBike != null) {
                    httpCancleReserve(mReserveBike.getId());
                } else if (mUserReserve != null) {
                    httpCancleReserve(mUserReserve.getId());
                }
                MessageUtils.showLongToast(MainActivity.this, "您的预约超时，请重新预约");
            }
        };
        mCountDownTimer.start();
    }

    // 双击退出
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = true;
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (KeyEvent.KEYCODE_BACK == keyCode) {
                long currentTime = System.currentTimeMillis();
                if ((currentTime - touchTime) >= waitTime) {
                    Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
                    touchTime = currentTime;
                } else {
                    mPresenter.loginOut();
                    finish();
                    System.exit(0);
                }
            } else {
                handled = super.onKeyDown(keyCode, event);
            }
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    public void returnVehicleSucAfter(){
        // Resets every ride flag and lets the fragment accept reservation clicks again before the
        // UI changes back to browsing.
        isUseBike = false;
        lockState = false;
        isUseStop = false;

        mapFragment.reserveIsClick = true;
        mapFragment.setAmapStyle(false);
        hideBicycleUse();
        btnScan.setVisibility(View.VISIBLE);

        tvMainUseDistance.setText("0");
        tvMainUseTime.setText("0");
        tvMainUseFire.setText("0");
        // The timers are cancelled and nulled, so a later onDestroy or return does not act on them
        // again.
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        if (mMonyTimer != null) {
            mMonyTimer.cancel();
            mMonyTimer = null;
        }
        // Minute counters and firstTime are zeroed so the next ride's clock starts from its own
        // first tick.
        useRestartTime = 0;
        usedTime = 0;
        firstTime = 0;
        mapFragment.isStart = true;
        mapFragment.clearLine();
        mPresenter.getAroundBike(mapFragment.mLng, mapFragment.mLat);
        int tolDistance = (int) mapFragment.mDistance;
        // The final distance is stored as tolDistance and useImei is blanked before UploadTrip is
        // posted, so listeners of that event read the finished trip's values.
        Arad.preferences.putString("tolDistance", String.valueOf(tolDistance));
        Arad.preferences.putString("useImei", "");
        Arad.preferences.flush();
        Arad.bus.post(new EventModel.UploadTrip());
        //用车完成后显示广告
        if (!TextUtils.isEmpty(Arad.preferences.getString("trip_id"))) {
            // The unlock point is converted with changeGPS2AMAP before the advertisement query
            // with type "1"; the conversion is run twice, once for each coordinate.
            unlock_lat = Double.parseDouble(Arad.preferences.getString("unlock_lat"));
            unlock_lng = Double.parseDouble(Arad.preferences.getString("unlock_lng"));
            LatLng latLng = new LatLng(unlock_lat, unlock_lng);
            LatLonPoint latLonPoint = new LatLonPoint(mapFragment.changeGPS2AMAP(this, latLng).latitude, mapFragment.changeGPS2AMAP(this, latLng).longitude);
            mapFragment.queryAds(latLonPoint, "1");
        }
        mapFragment.isShowNearBikeView(true);

    }


    // 预约车辆
    public void httpReserve(String imei) {
        // On success the bike becomes the reserved one: other markers are cleared, the reservation
        // panel replaces the info panel, and the countdown starts.
        showProgress();
        APIFactory.getApiInstance().reserveBike(imei)
                .compose(RxHelper.<ReserveBike>handleResult())
                .subscribe(new Subscriber<ReserveBike>() {
                    @Override
                    public void onCompleted() {
                        hideProgress();
                    }

                    @Override
                    public void onError(Throwable e) {
                        hideProgress();
                        MessageUtils.showShortToast(MainActivity.this, e.getMessage());
                    }

                    @Override
                    public void onNext(ReserveBike reserveBike) {
                        isReserve = true;
                        mapFragment.reserveIsClick = false;
                        mReserveBike = reserveBike;
                        mapFragment.clearAllBikes();
                        mapFragment.addClickBike();
                        hideBicycleInfo();
                        showBicycleReserve();
                        endTime = reserveBike.getEtime();
                        long startTime = System.currentTimeMillis();
                        // Seconds left = (etime × 1000 − now in ms) / 1000. Example: if etime is
                        // 900 s ahead of the current time, reserveCurrTime is 900 and the
                        // countdown shows 15 minutes.
                        reserveCurrTime = (int) ((endTime * 1000 - startTime) / 1000);
                        reserveTimer();
                    }
                });
    }

    // 取消预约车辆
    public void httpCancleReserve(String id) {
        // Success toasts on completion, while onNext undoes the reservation: timer stopped, panels
        // hidden, the reserved marker and route removed, and nearby bikes reloaded at the
        // fragment's last coordinates.
        showProgress();
        APIFactory.getApiInstance().reserveCancle(id)
                .compose(RxHelper.handleResult())
                .subscribe(new Subscriber<Object>() {
                    @Override
                    public void onCompleted() {
                        hideProgress();
                        MessageUtils.showShortToast(MainActivity.this, "取消成功");
                    }

                    @Override
                    public void onError(Throwable e) {
                        hideProgress();
                        MessageUtils.showShortToast(MainActivity.this, e.getMessage());
                    }

                    @Override
                    public void onNext(Object o) {
                        isReserve = false;
                        mapFragment.reserveIsClick = true;
                        if (mCountDownTimer != null) {
                            mCountDownTimer.cancel();
                        }
                        hideBicycleInfo();
                        hideBicycleReserve();
                        mapFragment.clearClickBike();
                        mapFragment.clearRoute();
                        mPresenter.getAroundBike(mapFragment.mLng, mapFragment.mLat);

                    }
                });
    }

    // 查询是否有未完成预约 ，如果有然后在做判断
    public void httpUserReserve() {
        // Any error, including an answer with no open reservation, falls through to httpUserUse,
        // so exactly one of the two restore paths shapes the screen.
        APIFactory.getApiInstance().userReserve(null)
                .compose(RxHelper.<UserReserve>handleResult())
                .subscribe(new Subscriber<UserReserve>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        httpUserUse();
                    }

                    @Override
                    public void onNext(UserReserve userReserve) {
                        isReserve = true;
                        mUserReserve = userReserve;
                        // Other screens learn of the open reservation through the HaveReverse
                        // event.
                        Arad.bus.post(new EventModel.HaveReverse());
                        showBicycleReserve();
                        // Shows six characters of the imei, positions 9 to 14, in the reservation
                        // panel.
                        tvMainReserveImei.setText(userReserve.getImei().substring(9, 15));
                        LatLng latLng = new LatLng(Double.parseDouble(userReserve.getLat()), Double.parseDouble(userReserve.getLng()));
                        LatLonPoint latLonPoint = new LatLonPoint(
                                mapFragment.changeGPS2AMAP(MainActivity.this, latLng).latitude,
                                mapFragment.changeGPS2AMAP(MainActivity.this, latLng).longitude);
                        mapFragment.queryAds(latLonPoint, "");
                        // The restored expiry arrives as a string of seconds and goes through the
                        // same seconds-left calculation as httpReserve.
                        endTime = Integer.parseInt(userReserve.getEtime());
                        long startTime = System.currentTimeMillis();
                        reserveCurrTime = (int) ((endTime * 1000 - startTime) / 1000);
                        reserveTimer();
                    }
                });
    }

    // 查询是否有未完成行程 ，如果有然后在做判断
    public void httpUserUse() {
        // Restores a ride found on the server. With no open trip, or on error, nearby bikes are
        // loaded instead.
        APIFactory.getApiInstance().userUse(null)
                .compose(RxHelper.<UserUse>handleResult())
                .subscribe(new Subscriber<UserUse>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        mPresenter.getAroundBike(mapFragment.mLng, mapFragment.mLat);
                    }

                    @Override
                    public void onNext(UserUse userUse) {
                        // ride "2" with status "3" shows the temporary-stop buttons and text; ride
                        // "1" with status "1" shows the riding ones. Other pairs leave the buttons
                        // as they are.
                        if (userUse.getRide().equals("2") && userUse.getStatus().equals("3")) {
                            btnMainMuaStopCyc.setVisibility(View.GONE);
                            btnContinueToUse.setVisibility(View.VISIBLE);
                            tvMainUse1.setText("临时停车中");
                        } else if (userUse.getRide().equals("1") && userUse.getStatus().equals("1")) {
                            btnMainMuaStopCyc.setVisibility(View.VISIBLE);
                            btnContinueToUse.setVisibility(View.GONE);
                            tvMainUse1.setText("用车中");
                        }
                        // Any ride value other than "1" or "2" ends here. Only ride "0" or "3"
                        // with status "0" or "3" resets the map to browsing; other pairs change
                        // nothing.
                        if (!userUse.getRide().equals("1") && !userUse.getRide().equals("2")) {
                            if (userUse.getRide().equals("0") || userUse.getRide().equals("3")) {
                                if (userUse.getStatus().equals("0") || userUse.getStatus().equals("3")) {

                                    btnParking.setVisibility(View.GONE);
                                    mPresenter.getAroundBike(mapFragment.mLng, mapFragment.mLat);
                                    mapFragment.setAmapStyle(false);
                                }
                            }
                            return;
                        }

                        // Status "1" or "3" restores the ride, with "3" marking a temporary stop;
                        // any other status leaves the screen untouched.
                        if (userUse.getStatus().equals("1") || userUse.getStatus().equals("3")) {
                            isUseBike = true;
                            if (userUse.getStatus().equals("3")) {
                                isUseStop = true;
                            } else if (userUse.getStatus().equals("1")) {
                                isUseStop = false;
                            }
                            long startTime = Long.parseLong(userUse.getUnlock_time());
                            long endTime = System.currentTimeMillis();
                            // Minutes since the server's unlock time in seconds. Example: unlocked
                            // 1500 s ago gives (1500000/1000)/60 = 25, which the ride timer then
                            // adds to its own minutes.
                            useRestartTime = (int) ((endTime - startTime * 1000) / 1000) / 60;
                            if (!TextUtils.isEmpty(userUse.getVehicle_no())) {
                                tvMainUseImei.setText(userUse.getVehicle_no());
                            }

                            tvMainUseTime.setText(useRestartTime + "");
                            // This first calorie value uses minutes × 0.4 with no distance; the
                            // one-second task overwrites it on its first tick.
                            tvMainUseFire.setText(((int) (useRestartTime * 0.4)) + "");

                            btnScan.setVisibility(View.GONE);
                            showBicycleUse();
                            timerForUse();
                            mapFragment.unlockDrawLine();

                            // The money timer started just above runs its first pass at once and
                            // may read trip_id before it is written here, so the fare is also
                            // requested directly below.
                            Arad.preferences.putString("trip_id", userUse.getId())
                                    .putString("useImei", userUse.getImei())
                                    .putString("vehicle_no", userUse.getVehicle_no())
                                    .flush();
                            httpGetMoney(userUse.getId());
                            btnParking.setVisibility(View.GONE);
                            httpFenceParking(userUse.getImei());

                            mapFragment.isShowNearBikeView(false);
                            mapFragment.setAmapStyle(true);
                        }

                    }
                });
    }


    /**
     * Errors are ignored, so the fare label keeps its last value until a later request succeeds.
     */
    private void httpGetMoney(String id) {
        APIFactory.getApiInstance().userUseMoney(id)
                .compose(RxHelper.<UseBikeMoney>handleResult())
                .subscribe(new Subscriber<UseBikeMoney>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(UseBikeMoney useBikeMoney) {
                        tvMainUseMoney.setText(useBikeMoney.getPrice()+"");
                    }
                });
    }


    ///查询车辆锁信息
    private void httplockinfo(String imei) {

        showProgress();
        APIFactory.getApiInstance().eqpinfo(imei)
                .compose(RxHelper.<BikeInfo>handleResult())
                .subscribe(new Subscriber<BikeInfo>() {
                    @Override
                    public void onCompleted() {
                        hideProgress();
                    }

                    @Override
                    public void onError(Throwable e) {
                        hideProgress();
                        MessageUtils.showShortToast(MainActivity.this, e.getMessage());

                    }

                    @Override
                    public void onNext(BikeInfo bikeInfo) {

                        if (bikeInfo!=null){
                            hideProgress();
                            if (bikeInfo.getStatus().equals("fbffffff")) {
                                lockState = true;
                            } else if (bikeInfo.getStatus().equals("ffffffff")) {
                                lockState = false;
                                Arad.preferences.putString("locked_lat", bikeInfo.getLatitude() + "")
                                        .putString("locked_lng", bikeInfo.getLongitude() + "").flush();
                                mapFragment.onEvent(new EventModel.Lock());
                            }
                            checkLockState(mapFragment.mCurrentLocation);
                        }



                    }
                });
    }


    //临时停车
    private void httpBikeStop(String trip_id) {
        // No progress indicator is shown; a server error appears as a toast and the ride panel
        // stays in the riding state.
        APIFactory.getApiInstance().bikekStop(trip_id)
                .compose(RxHelper.handleResult())
                .subscribe(new Subscriber<Object>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        MessageUtils.showShortToast(MainActivity.this, e.getMessage());
                    }

                    @Override
                    public void onNext(Object o) {
                        UserStop();
                    }
                });
    }

    /**
     * 请求首页tip活动数据
     */
    private void httpGetActivityInfo() {
        // A null result or an error hides the tip bar, so tapping it never opens H5Activity with a
        // null URL.
        APIFactory.getApiInstance().getActivityInfo()
                .compose(RxHelper.<ActivityInfo>handleResult())
                .subscribe(new Subscriber<ActivityInfo>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        rlMainTip.setVisibility(View.GONE);
                    }

                    @Override
                    public void onNext(ActivityInfo activityInfo) {
                        if (activityInfo != null) {
                            tvMainTip.setText(activityInfo.getTitle());
                            H5Titel = activityInfo.getTitle();
                            H5Url = activityInfo.getUrl();
                        } else {
                            rlMainTip.setVisibility(View.GONE);
                        }
                    }
                });
    }

    /**
     * 获取首页用户提示数据
     */
    private void httpGetTipData() {
        // Each success attaches a new tip dialog; this runs at start-up and again when a ride
        // starts.
        APIFactory.getApiInstance().notUserMainHelp()
                .compose(RxHelper.<List<UserNotLoginHelp>>handleResult())
                .subscribe(new Subscriber<List<UserNotLoginHelp>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        MessageUtils.showLongToast(MainActivity.this, e.getMessage());
                    }

                    @Override
                    public void onNext(List<UserNotLoginHelp> userNotLoginHelps) {
                        showMainTipDialog(getSupportFragmentManager(), userNotLoginHelps);
                    }
                });
    }

    public void httpFenceParking(String imei) {
        // The old lists are cleared before the references are replaced, so anyone still holding
        // the previous lists sees them empty.
        showProgress();
        APIFactory.getApiInstance().fenceParking(null, imei)
                .compose(RxHelper.<FenceParking>handleResult())
                .subscribe(new Subscriber<FenceParking>() {
                    @Override
                    public void onCompleted() {
                        hideProgress();
                    }

                    @Override
                    public void onError(Throwable e) {
                        hideProgress();
                        MessageUtils.showShortToast(MainActivity.this, e.getMessage());
                    }

                    @Override
                    public void onNext(final FenceParking fenceParking) {
                        if (fenceParking != null) {
                            if (walls != null) {
                                walls.clear();
                            }
                            if (stakes != null) {
                                stakes.clear();
                            }
                            walls = fenceParking.getWall();
                            stakes = fenceParking.getStake();
                            // Old fence shapes are removed before the new ones are drawn, so
                            // shapes from the previous bike or view do not pile up.
                            mapFragment.cleanFacelist();
                            if (walls != null && walls.size() > 0) {
                                // Each wall's path points, in order, become one polygon drawn by
                                // the fragment.
                                for (FenceParking.wall w : walls) {
                                    List<FenceParking.path> paths = w.getPath();
                                    ArrayList<LatLng> latLngs = new ArrayList<>();
                                    for (FenceParking.path p : paths) {
                                        LatLng latLng = new LatLng(p.getLat(), p.getLng());
                                        latLngs.add(latLng);
                                    }
                                    mapFragment.drawFence(latLngs);
                                }
                            }

                            if (stakes != null && stakes.size() > 0) {
                                for (FenceParking.stake s : stakes) {
                                    FenceParking.center center = s.getCenter();
                                    LatLng latLng = new LatLng(center.getLat(), center.getLng());
                                    // The radius arrives as a string and must be an integer; a
                                    // value such as "50.5" makes parseInt throw, and RxJava's safe
                                    // subscriber then routes the failure to onError.
                                    mapFragment.drawParkingArea(latLng, Integer.parseInt(s.getRadius()));
                                }

                            }

                        }

                    }
                });
    }

    /**
     * 地锁
     *
     * @param level 地图缩放级别
     * @param lng   当前中心点经度
     * @param lat   当前中心点纬度
     */
    public void httpSpot(int level, String lng, String lat) {
        // Spots of type 1 are drawn as parking icons and type 0 as plain dots; any other type is
        // skipped.
        showProgress();
        APIFactory.getApiInstance().spot(level, lng, lat)
                .compose(RxHelper.<SpotInfo>handleResult())
                .subscribe(new Subscriber<SpotInfo>() {
                    @Override
                    public void onCompleted() {
                        hideProgress();
                    }

                    @Override
                    public void onError(Throwable e) {
                        hideProgress();
                        MessageUtils.showShortToast(MainActivity.this, e.getMessage());
                    }

                    @Override
                    public void onNext(final SpotInfo spotInfo) {
                        Log.i("httpSpot", spotInfo.toString());
                        ArrayList<SpotInfo.Spots> datas = spotInfo.getSpots();
                        if (spots != null) {
                            spots.clear();
                        }
                        spots = spotInfo.getSpots();
                        for (SpotInfo.Spots s : datas) {
                            if (s.getType() == 1) {
                                mapFragment.drawParkingIcon(s);
                            } else if (s.getType() == 0) {
                                LatLng latLng = new LatLng(s.getLatitude(), s.getLongitude());
                                mapFragment.drawParkingDot(latLng);
                            }
                        }
                    }
                });
    }

    /**
     * 还车范围
     *
     * @param lng 当前中心点经度
     * @param lat 当前中心点纬度
     */
    public void httpRange(String lng, String lat) {
        // The server's verdict for the given position goes straight to the end-ride dialog.
        showProgress();
        APIFactory.getApiInstance().range(lng, lat)
                .compose(RxHelper.<RangeInfo>handleResult())
                .subscribe(new Subscriber<RangeInfo>() {
                    @Override
                    public void onCompleted() {
                        hideProgress();
                    }

                    @Override
                    public void onError(Throwable e) {
                        hideProgress();
                        MessageUtils.showShortToast(MainActivity.this, e.getMessage());
                    }

                    @Override
                    public void onNext(RangeInfo rangeInfo) {
                        Log.i("httpSpot", rangeInfo.toString());
                        showParkingDialog(getSupportFragmentManager(), true,rangeInfo);
                    }
                });
    }


    //判断版本是否更新
    private void httpCheckVersion() {
        // Compares the installed version code with the server's integer version. Example: server
        // "12" with installed 11 shows the dialog. A null result, an empty version or any error
        // shows nothing.
        APIFactory.getApiInstance().checkVersion()
                .compose(RxHelper.<Version>handleResult())
                .subscribe(new Subscriber<Version>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(Version version) {
                        if (version == null || TextUtils.isEmpty(version.getAndroid().getVersion())) {
                            return;
                        }
                        int oldVersion = Arad.app.deviceInfo.getVersionCode();
                        int apkVersion = Integer.parseInt(version.getAndroid().getVersion());
                        // The server text holds a literal backslash-n, which is turned into real
                        // line breaks for the dialog message.
                        String content = version.getAndroid().getDesc().replace("\\n", "\n");
                        String url = version.getAndroid().getLinkurl();
                        int force = Integer.parseInt(version.getAndroid().getForce());
                        if (apkVersion > oldVersion) {
                            showVersionDialog(url, content, force);
                        }

                    }
                });
    }

    /**
     * force 0 adds a dismiss button; force 1 makes the dialog non-cancelable with no dismiss
     * button, so updating is the only way out. Other values leave it cancelable without a dismiss
     * button.
     */
    public void showVersionDialog(final String url, final String content, final int force) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("版本升级");
        builder.setMessage(content);

        builder.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                updateservice = url;
                // The package is written to a fixed file in the external Download folder, which
                // later steps reuse for both the notification and the install intent.
                updateFilePath = Environment.getExternalStorageDirectory() + "/Download/freego_android.apk";
                updatefile = new File(updateFilePath);
                // downLoadVersion only starts the request; initNotification runs right after
                // within this handler and sets up notification and nm, which the progress and
                // result callbacks then use.
                downLoadVersion();
                initNotification();
            }
        });
        if (force == 0) {
            builder.setNegativeButton("暂不更新", null);
        } else if (force == 1) {
            builder.setCancelable(false);
        }
        builder.show();
    }

    private void downLoadVersion() {
        HttpUtils http = new HttpUtils();
        http.download(updateservice, updateFilePath, false, false, new RequestCallBack<File>() {

            @Override
            public void onStart() {
            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {
                // Percentage is current × 100 / total using longs before the int cast. Example:
                // 3,000,000 of 12,000,000 bytes gives 25. An unknown total of 0 shows 0 rather
                // than dividing by zero.
                int currentnum = new Long(current).intValue();
                if (currentnum == 0) {
                    notification.contentView.setProgressBar(R.id.pb, 100, 0, false);
                    notification.contentView.setTextViewText(R.id.down_tv, "下载中" + 0 + "%");

                } else {
                    int count = total > 0 ? (int) (current * 100 / total) : 0;
                    notification.contentView.setProgressBar(R.id.pb, 100, count, false);
                    notification.contentView.setTextViewText(R.id.down_tv, "下载中" + count + "%");
                }
                showNotification();
            }

            @Override
            public void onSuccess(ResponseInfo<File> responseInfo) {
                Toast.makeText(MainActivity.this, "下载完成", Toast.LENGTH_SHORT).show();
                // The progress notification, id 0, is removed on both success and failure.
                nm.cancel(0);
                // A file whose package name differs from this app's is deleted instead of being
                // offered for install.
                if (!isPackageOfThisApp(updatefile)) {
                    updatefile.delete();
                    return;
                }
                Intent intent = new Intent(Intent.ACTION_VIEW);
                if (Build.VERSION.SDK_INT >= 24) {//判读版本是否在7.0以上
                    intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);//添加这一句表示对目标应用临时授权该Uri所代表的文件
                    Uri contentUri = FileProvider.getUriForFile(MainActivity.this, "com.renterio.freego.fileProvider", updatefile);
                    intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
                } else {
                    intent.setDataAndType(Uri.fromFile(updatefile), "application/vnd.android.package-archive");
                }
                startActivity(intent);
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                nm.cancel(0);
                Toast.makeText(MainActivity.this, "下载失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Re-posting under the same id 0 updates the existing progress notification instead of adding
     * new ones.
     */
    private void showNotification() {
        nm.notify(0, notification);
    }

    /**
     * 检查下载的安装包是否为本应用的安装包（同一包名，系统安装时会校验签名一致）
     */
    private boolean isPackageOfThisApp(File apk) {
        // A missing path or a non-file yields false, and so does an archive that PackageManager
        // cannot parse, since it then returns null.
        if (apk == null || !apk.isFile()) {
            return false;
        }
        PackageInfo archive = getPackageManager().getPackageArchiveInfo(apk.getAbsolutePath(), 0);
        return archive != null && getPackageName().equals(archive.packageName);
    }

    /**
     * Builds a notification with a custom RemoteViews progress bar at 0 of 100. Its content intent
     * opens the installer on the downloaded file, using the same URI choice as onSuccess.
     */
    private void initNotification() {
        nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        notification = new Notification(R.mipmap.app_icon, "下载自由go", System.currentTimeMillis());
        notification.contentView = new RemoteViews(getPackageName(), R.layout.activity_notification_layout);
        notification.contentView.setProgressBar(R.id.pb, 100, 0, false);
        Intent intent = new Intent(Intent.ACTION_VIEW);

        if (Build.VERSION.SDK_INT >= 24) {//判读版本是否在7.0以上
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);//添加这一句表示对目标应用临时授权该Uri所代表的文件
            Log.e("filepath", updateFilePath);
            Uri contentUri = FileProvider.getUriForFile(this, "com.renterio.freego.fileProvider", updatefile);
            Log.e("contentUri", contentUri.toString());
            intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
        } else {
            intent.setDataAndType(Uri.fromFile(updatefile), "application/vnd.android.package-archive");
        }
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, intent, 0);
        notification.contentIntent = contentIntent;
    }

    /**
     * 提示打开GPS
     */
    public void openGPS(){
        LocationManager locationManager = (LocationManager)getSystemService(Context.LOCATION_SERVICE);
        boolean ok = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        if (!ok){
            UIUtils.showAlertDialog(getSupportFragmentManager(), "提示", "您的GPS定位还未开启，是否开启？", "开启", "取消",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                            startActivityForResult(intent, 10);
                            dialog.dismiss();

                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
        }
    }
}
