/*
 * Connects ApplyRefundActivity's annotated fields and its checkChanged handler to the views under
 * a given root view. The constructor looks up each required view and casts it to the field's type.
 * For the submit button and all eight checkboxes, it also attaches a debouncing listener that
 * forwards the click to checkChanged, and keeps the view in a private field. unbind reverses this:
 * it clears the activity's fields, detaches each stored listener and drops the target, so it may
 * be called only once.
 */
package com.solvevo.zygo_clean.ui.user.info;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solvevo.zygo_clean.R;

public class ApplyRefundActivity_ViewBinding<T extends ApplyRefundActivity> implements Unbinder {
  /**
   * Set in the constructor and cleared by unbind; null means the bindings have already been
   * released.
   */
  protected T target;

  /**
   * Each private view field keeps a clickable view so that unbind can still remove its listener
   * after the activity's own field has been cleared.
   */
  private View view2131689630;

  private View view2131689622;

  private View view2131689623;

  private View view2131689624;

  private View view2131689625;

  private View view2131689626;

  private View view2131689627;

  private View view2131689628;

  private View view2131689629;

  @UiThread
  public ApplyRefundActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // The description string names the field and the method. It appears in the exception raised
    // when the id is missing from source, and castView likewise reports a view of the wrong type.
    view = Utils.findRequiredView(source, R.id.btn_apply_refund, "field 'btnApplyRefund' and method 'checkChanged'");
    target.btnApplyRefund = Utils.castView(view, R.id.btn_apply_refund, "field 'btnApplyRefund'", Button.class);
    view2131689630 = view;
    // DebouncingOnClickListener passes the clicked view on, which lets checkChanged tell the
    // submit button from the checkboxes by id. Clicks fired in quick succession are dropped.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.checkChanged(p0);
      }
    });
    // These two views have no click handler, so they are only looked up and typed, and no private
    // field is kept for them.
    target.tvApplyRefundAmount = Utils.findRequiredViewAsType(source, R.id.tv_apply_refund_amount, "field 'tvApplyRefundAmount'", TextView.class);
    target.tvApplyRefundType = Utils.findRequiredViewAsType(source, R.id.tv_apply_refund_type, "field 'tvApplyRefundType'", TextView.class);
    view = Utils.findRequiredView(source, R.id.cb_applywhy_1, "field 'cbApplyWhy1' and method 'checkChanged'");
    target.cbApplyWhy1 = Utils.castView(view, R.id.cb_applywhy_1, "field 'cbApplyWhy1'", CheckBox.class);
    view2131689622 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.checkChanged(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.cb_applywhy_2, "field 'cbApplyWhy2' and method 'checkChanged'");
    target.cbApplyWhy2 = Utils.castView(view, R.id.cb_applywhy_2, "field 'cbApplyWhy2'", CheckBox.class);
    view2131689623 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.checkChanged(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.cb_applywhy_3, "field 'cbApplyWhy3' and method 'checkChanged'");
    target.cbApplyWhy3 = Utils.castView(view, R.id.cb_applywhy_3, "field 'cbApplyWhy3'", CheckBox.class);
    view2131689624 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.checkChanged(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.cb_applywhy_4, "field 'cbApplyWhy4' and method 'checkChanged'");
    target.cbApplyWhy4 = Utils.castView(view, R.id.cb_applywhy_4, "field 'cbApplyWhy4'", CheckBox.class);
    view2131689625 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.checkChanged(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.cb_applywhy_5, "field 'cbApplyWhy5' and method 'checkChanged'");
    target.cbApplyWhy5 = Utils.castView(view, R.id.cb_applywhy_5, "field 'cbApplyWhy5'", CheckBox.class);
    view2131689626 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.checkChanged(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.cb_applywhy_6, "field 'cbApplyWhy6' and method 'checkChanged'");
    target.cbApplyWhy6 = Utils.castView(view, R.id.cb_applywhy_6, "field 'cbApplyWhy6'", CheckBox.class);
    view2131689627 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.checkChanged(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.cb_applywhy_7, "field 'cbApplyWhy7' and method 'checkChanged'");
    target.cbApplyWhy7 = Utils.castView(view, R.id.cb_applywhy_7, "field 'cbApplyWhy7'", CheckBox.class);
    view2131689628 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.checkChanged(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.cb_applywhy_8, "field 'cbApplyWhy8' and method 'checkChanged'");
    target.cbApplyWhy8 = Utils.castView(view, R.id.cb_applywhy_8, "field 'cbApplyWhy8'", CheckBox.class);
    view2131689629 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.checkChanged(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind fails here instead of dereferencing view fields that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling these fields removes the activity's references to the bound views.
    target.btnApplyRefund = null;
    target.tvApplyRefundAmount = null;
    target.tvApplyRefundType = null;
    target.cbApplyWhy1 = null;
    target.cbApplyWhy2 = null;
    target.cbApplyWhy3 = null;
    target.cbApplyWhy4 = null;
    target.cbApplyWhy5 = null;
    target.cbApplyWhy6 = null;
    target.cbApplyWhy7 = null;
    target.cbApplyWhy8 = null;

    // Listeners are removed before the view fields are dropped, because afterwards the views could
    // no longer be reached to detach them.
    view2131689630.setOnClickListener(null);
    view2131689630 = null;
    view2131689622.setOnClickListener(null);
    view2131689622 = null;
    view2131689623.setOnClickListener(null);
    view2131689623 = null;
    view2131689624.setOnClickListener(null);
    view2131689624 = null;
    view2131689625.setOnClickListener(null);
    view2131689625 = null;
    view2131689626.setOnClickListener(null);
    view2131689626 = null;
    view2131689627.setOnClickListener(null);
    view2131689627 = null;
    view2131689628.setOnClickListener(null);
    view2131689628 = null;
    view2131689629.setOnClickListener(null);
    view2131689629 = null;

    // Cleared last, so the guard above rejects any later call.
    this.target = null;
  }
}
