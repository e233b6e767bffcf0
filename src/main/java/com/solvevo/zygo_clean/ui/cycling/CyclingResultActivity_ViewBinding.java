/*
 * Wires CyclingResultActivity's views in its constructor. The money, time and over texts are bound
 * by type, and the three rows are bound and given debounced listeners that pass the tapped row to
 * target.onClick, so the activity tells them apart by view id. Each clickable row is also stored
 * here so unbind can detach it. unbind nulls all six fields on the activity, removes the three
 * listeners and drops the target, after which a repeat call throws.
 */
package com.solvevo.zygo_clean.ui.cycling;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solvevo.zygo_clean.R;

/**
 * Binds the ride result's figures and routes the balance, share and detail rows to onClick.
 */
public class CyclingResultActivity_ViewBinding<T extends CyclingResultActivity> implements Unbinder {
  protected T target;

  /**
   * Stored so unbind can remove this row's listener; one such field exists for each of the three
   * clickable rows.
   */
  private View view2131689785;

  private View view2131689786;

  private View view2131689787;

  @UiThread
  public CyclingResultActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing or the view is not a TextView, so the
    // layout and field types must agree.
    target.tvCyclingResultMoney = Utils.findRequiredViewAsType(source, R.id.tv_cycling_result_money, "field 'tvCyclingResultMoney'", TextView.class);
    target.tvCyclingResultTime = Utils.findRequiredViewAsType(source, R.id.tv_cycling_result_time, "field 'tvCyclingResultTime'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_cycling_result_money, "field 'llCyclingResultMoney' and method 'onClick'");
    target.llCyclingResultMoney = Utils.castView(view, R.id.ll_cycling_result_money, "field 'llCyclingResultMoney'", LinearLayout.class);
    view2131689785 = view;
    // Debounced, so a quick double tap on the row reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_cycling_result_share, "field 'llCyclingResultShare' and method 'onClick'");
    target.llCyclingResultShare = Utils.castView(view, R.id.ll_cycling_result_share, "field 'llCyclingResultShare'", LinearLayout.class);
    view2131689786 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_cycling_result_details, "field 'llCyclingResultDetails' and method 'onClick'");
    target.llCyclingResultDetails = Utils.castView(view, R.id.ll_cycling_result_details, "field 'llCyclingResultDetails'", LinearLayout.class);
    view2131689787 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvCyclingResultOver = Utils.findRequiredViewAsType(source, R.id.tv_cycling_result_over, "field 'tvCyclingResultOver'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // target is cleared at the end of unbind, so a second call stops here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvCyclingResultMoney = null;
    target.tvCyclingResultTime = null;
    target.llCyclingResultMoney = null;
    target.llCyclingResultShare = null;
    target.llCyclingResultDetails = null;
    target.tvCyclingResultOver = null;

    view2131689785.setOnClickListener(null);
    view2131689785 = null;
    view2131689786.setOnClickListener(null);
    view2131689786 = null;
    view2131689787.setOnClickListener(null);
    view2131689787 = null;

    this.target = null;
  }
}
