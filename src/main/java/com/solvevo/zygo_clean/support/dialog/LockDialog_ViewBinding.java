/*
 * Binds LockDialog's two parking buttons and its message text. Both buttons forward taps to
 * target.onClick with the pressed button, while the message view gets no listener. unbind clears
 * the three fields and both listeners, then drops the target, so a second call throws.
 */
package com.solvevo.zygo_clean.support.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solvevo.zygo_clean.R;

public class LockDialog_ViewBinding<T extends LockDialog> implements Unbinder {
  protected T target;

  /**
   * Kept only so unbind can remove this button's listener.
   */
  private View view2131689722;

  private View view2131689723;

  @UiThread
  public LockDialog_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.btn_dialog_parking_suc, "field 'btnDialogParkSuc' and method 'onClick'");
    target.btnDialogParkSuc = Utils.castView(view, R.id.btn_dialog_parking_suc, "field 'btnDialogParkSuc'", Button.class);
    view2131689722 = view;
    // Debounced, so a rapid double tap on this button calls onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_dialog_parking_temp, "field 'btnDialogParkTemp' and method 'onClick'");
    target.btnDialogParkTemp = Utils.castView(view, R.id.btn_dialog_parking_temp, "field 'btnDialogParkTemp'", Button.class);
    view2131689723 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Found and type-checked in one call, since this view needs no listener.
    target.tvDialogParkMsg = Utils.findRequiredViewAsType(source, R.id.tv_dialog_parking_message, "field 'tvDialogParkMsg'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.btnDialogParkSuc = null;
    target.btnDialogParkTemp = null;
    target.tvDialogParkMsg = null;

    // Listeners are removed so the buttons no longer hold the dialog after unbinding.
    view2131689722.setOnClickListener(null);
    view2131689722 = null;
    view2131689723.setOnClickListener(null);
    view2131689723 = null;

    this.target = null;
  }
}
