/*
 * Binds MainActivity's views and click handlers by resource id, and later undoes that binding. The
 * constructor looks up each required view in the source hierarchy and stores it in a field on the
 * target. For clickable views it also attaches a debouncing listener that forwards the click to
 * the target's single onClick method, and it keeps the clicked view in a private field. unbind()
 * must run after the constructor, and only once. It nulls the target's fields, detaches every
 * listener it attached, and clears its own reference to the target, so a second call throws.
 */
package com.solvevo.zygo_clean.ui.main;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solvevo.zygo_clean.R;

/**
 * Implements Butter Knife's Unbinder so that the owner can release all the bindings with one
 * unbind() call. The type parameter lets subclasses of MainActivity reuse the same binding.
 */
public class MainActivity_ViewBinding<T extends MainActivity> implements Unbinder {
  /**
   * Non-null from construction until unbind(). unbind() uses null here as its marker that the
   * bindings are already cleared.
   */
  protected T target;

  /**
   * Each of the seventeen private View fields holds one view that received a click listener. This
   * covers the views bound only for their click handler, which have no field on the target.
   * unbind() needs these references to detach the listeners again.
   */
  private View view2131689700;

  private View view2131689701;

  private View view2131689702;

  private View view2131689703;

  private View view2131689704;

  private View view2131689705;

  private View view2131689706;

  private View view2131689707;

  private View view2131689708;

  private View view2131689709;

  private View view2131689710;

  private View view2131689711;

  private View view2131689712;

  private View view2131689713;

  private View view2131689714;

  private View view2131689715;

  private View view2131689716;

  @UiThread
  public MainActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType does the lookup and the type check in one step. It is used for views
    // that are only read or updated and take no click listener.
    target.llMainUse = Utils.findRequiredViewAsType(source, R.id.ll_main_use, "field 'llMainUse'", LinearLayout.class);
    target.llMainReserve = Utils.findRequiredViewAsType(source, R.id.ll_main_reserve, "field 'llMainReserve'", LinearLayout.class);
    target.tvMainReservePoi = Utils.findRequiredViewAsType(source, R.id.tv_main_reserve_poi, "field 'tvMainReservePoi'", TextView.class);
    target.tvMainReserveImei = Utils.findRequiredViewAsType(source, R.id.tv_main_reserve_imei, "field 'tvMainReserveImei'", TextView.class);
    target.tvMainReserveTime = Utils.findRequiredViewAsType(source, R.id.tv_main_reserve_time, "field 'tvMainReserveTime'", TextView.class);
    target.rgMainTitle = Utils.findRequiredViewAsType(source, R.id.rg_main_title, "field 'rgMainTitle'", RadioGroup.class);
    // Views that need both a field and a listener are fetched untyped first. They are then cast
    // separately, so the same View instance can be stored for unbind().
    view = Utils.findRequiredView(source, R.id.rb_main_left, "field 'rbMainLeft' and method 'onClick'");
    target.rbMainLeft = Utils.castView(view, R.id.rb_main_left, "field 'rbMainLeft'", RadioButton.class);
    view2131689700 = view;
    // DebouncingOnClickListener comes from Butter Knife and drops clicks that follow one another
    // in quick succession. The accepted click arrives in doClick instead of onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Every listener forwards to the same target.onClick. That method has to tell the buttons
        // apart by the id of the view passed in.
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rb_main_right, "field 'rbMainRight' and method 'onClick'");
    target.rbMainRight = Utils.castView(view, R.id.rb_main_right, "field 'rbMainRight'", RadioButton.class);
    view2131689701 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.txtBicycleAddress = Utils.findRequiredViewAsType(source, R.id.txt_bicycle_address, "field 'txtBicycleAddress'", TextView.class);
    target.mLlBicycleInfo = Utils.findRequiredViewAsType(source, R.id.ll_bicycle_info, "field 'mLlBicycleInfo'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.btn_help, "field 'btnHelp' and method 'onClick'");
    target.btnHelp = Utils.castView(view, R.id.btn_help, "field 'btnHelp'", ImageView.class);
    view2131689702 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_location, "field 'btnLocation' and method 'onClick'");
    target.btnLocation = Utils.castView(view, R.id.btn_location, "field 'btnLocation'", ImageView.class);
    view2131689703 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_help_use, "field 'btnHelpUse' and method 'onClick'");
    target.btnHelpUse = Utils.castView(view, R.id.btn_help_use, "field 'btnHelpUse'", ImageView.class);
    view2131689704 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_location_use, "field 'btnLocationUse' and method 'onClick'");
    target.btnLocationUse = Utils.castView(view, R.id.btn_location_use, "field 'btnLocationUse'", ImageView.class);
    view2131689705 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_parking, "field 'btnParking' and method 'onClick'");
    target.btnParking = Utils.castView(view, R.id.btn_parking, "field 'btnParking'", ImageView.class);
    view2131689706 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_main_bike_reserve, "field 'btnMainBikeReserve' and method 'onClick'");
    target.btnMainBikeReserve = Utils.castView(view, R.id.btn_main_bike_reserve, "field 'btnMainBikeReserve'", Button.class);
    view2131689707 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvMainBikeDistance = Utils.findRequiredViewAsType(source, R.id.tv_main_bike_distance, "field 'tvMainBikeDistance'", TextView.class);
    target.tvMainBikeTime = Utils.findRequiredViewAsType(source, R.id.tv_main_bike_time, "field 'tvMainBikeTime'", TextView.class);
    target.tvMainBikeMoney = Utils.findRequiredViewAsType(source, R.id.tv_main_bike_money, "field 'tvMainBikeMoney'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_mua_stop_cyc, "field 'btnMainMuaStopCyc' and method 'onClick'");
    target.btnMainMuaStopCyc = Utils.castView(view, R.id.btn_mua_stop_cyc, "field 'btnMainMuaStopCyc'", Button.class);
    view2131689708 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvMainUseDistance = Utils.findRequiredViewAsType(source, R.id.tv_main_use_distance, "field 'tvMainUseDistance'", TextView.class);
    target.tvMainUseTime = Utils.findRequiredViewAsType(source, R.id.tv_main_use_time, "field 'tvMainUseTime'", TextView.class);
    target.tvMainUseMoney = Utils.findRequiredViewAsType(source, R.id.tv_main_use_money, "field 'tvMainUseMoney'", TextView.class);
    target.tvMainUseFire = Utils.findRequiredViewAsType(source, R.id.tv_main_use_fire, "field 'tvMainUseFire'", TextView.class);
    target.tvMainUseImei = Utils.findRequiredViewAsType(source, R.id.tv_main_use_imei, "field 'tvMainUseImei'", TextView.class);
    target.tvMainUse1 = Utils.findRequiredViewAsType(source, R.id.tv_main_use_1, "field 'tvMainUse1'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl_main_scan, "field 'btnScan' and method 'onClick'");
    target.btnScan = Utils.castView(view, R.id.rl_main_scan, "field 'btnScan'", RelativeLayout.class);
    view2131689709 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvMainTip = Utils.findRequiredViewAsType(source, R.id.textView_tip, "field 'tvMainTip'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl_main_help, "field 'tvMainHelp' and method 'onClick'");
    target.tvMainHelp = Utils.castView(view, R.id.rl_main_help, "field 'tvMainHelp'", RelativeLayout.class);
    view2131689710 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_main_opertip, "field 'rlMainTip' and method 'onClick'");
    target.rlMainTip = Utils.castView(view, R.id.rl_main_opertip, "field 'rlMainTip'", RelativeLayout.class);
    view2131689711 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_continue_to_use, "field 'btnContinueToUse' and method 'onClick'");
    target.btnContinueToUse = Utils.castView(view, R.id.btn_continue_to_use, "field 'btnContinueToUse'", Button.class);
    view2131689712 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The last four views get a click handler but no field on the target. That is why their lookup
    // description names only the method.
    view = Utils.findRequiredView(source, R.id.iv_main_toolbar_left, "method 'onClick'");
    view2131689713 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_main_toolbar_active, "method 'onClick'");
    view2131689714 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_main_info_cancle, "method 'onClick'");
    view2131689715 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_main_reserve_cancle, "method 'onClick'");
    view2131689716 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Reads the field into a local so the null check and all the clearing below work on one
    // reference.
    T target = this.target;
    // A second unbind() call, or a call after another path has cleared target, fails loudly here
    // rather than hitting a NullPointerException further down.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Clearing the target's view fields stops the activity from holding views after its layout is
    // gone. Any code in MainActivity that runs after unbind() will see these fields as null.
    target.llMainUse = null;
    target.llMainReserve = null;
    target.tvMainReservePoi = null;
    target.tvMainReserveImei = null;
    target.tvMainReserveTime = null;
    target.rgMainTitle = null;
    target.rbMainLeft = null;
    target.rbMainRight = null;
    target.txtBicycleAddress = null;
    target.mLlBicycleInfo = null;
    target.btnHelp = null;
    target.btnLocation = null;
    target.btnHelpUse = null;
    target.btnLocationUse = null;
    target.btnParking = null;
    target.btnMainBikeReserve = null;
    target.tvMainBikeDistance = null;
    target.tvMainBikeTime = null;
    target.tvMainBikeMoney = null;
    target.btnMainMuaStopCyc = null;
    target.tvMainUseDistance = null;
    target.tvMainUseTime = null;
    target.tvMainUseMoney = null;
    target.tvMainUseFire = null;
    target.tvMainUseImei = null;
    target.tvMainUse1 = null;
    target.btnScan = null;
    target.tvMainTip = null;
    target.tvMainHelp = null;
    target.rlMainTip = null;
    target.btnContinueToUse = null;

    // Each anonymous listener captures target. Removing the listener and dropping the stored view
    // breaks the link from the view tree back to the activity.
    view2131689700.setOnClickListener(null);
    view2131689700 = null;
    view2131689701.setOnClickListener(null);
    view2131689701 = null;
    view2131689702.setOnClickListener(null);
    view2131689702 = null;
    view2131689703.setOnClickListener(null);
    view2131689703 = null;
    view2131689704.setOnClickListener(null);
    view2131689704 = null;
    view2131689705.setOnClickListener(null);
    view2131689705 = null;
    view2131689706.setOnClickListener(null);
    view2131689706 = null;
    view2131689707.setOnClickListener(null);
    view2131689707 = null;
    view2131689708.setOnClickListener(null);
    view2131689708 = null;
    view2131689709.setOnClickListener(null);
    view2131689709 = null;
    view2131689710.setOnClickListener(null);
    view2131689710 = null;
    view2131689711.setOnClickListener(null);
    view2131689711 = null;
    view2131689712.setOnClickListener(null);
    view2131689712 = null;
    view2131689713.setOnClickListener(null);
    view2131689713 = null;
    view2131689714.setOnClickListener(null);
    view2131689714 = null;
    view2131689715.setOnClickListener(null);
    view2131689715 = null;
    view2131689716.setOnClickListener(null);
    view2131689716 = null;

    // Done last, so that a later unbind() call hits the IllegalStateException above.
    this.target = null;
  }
}
