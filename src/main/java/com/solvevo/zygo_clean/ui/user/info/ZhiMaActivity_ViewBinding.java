/*
 * Binds the name and id text fields of ZhiMaActivity and sends taps on the ll_register_id row to
 * its no-argument onClick. The row view is kept in a field so that unbind can remove its listener.
 * unbind clears both fields, detaches the listener and drops the target, so a second call throws.
 */
package com.solvevo.zygo_clean.ui.user.info;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solvevo.zygo_clean.R;

public class ZhiMaActivity_ViewBinding<T extends ZhiMaActivity> implements Unbinder {
  protected T target;

  private View view2131689660;

  @UiThread
  public ZhiMaActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.etRegisterName = Utils.findRequiredViewAsType(source, R.id.et_register_name, "field 'etRegisterName'", EditText.class);
    target.etRegisterId = Utils.findRequiredViewAsType(source, R.id.et_register_id, "field 'etRegisterId'", EditText.class);
    view = Utils.findRequiredView(source, R.id.ll_register_id, "method 'onClick'");
    view2131689660 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The tapped view is not passed on, because the target's onClick takes no arguments.
        target.onClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.etRegisterName = null;
    target.etRegisterId = null;

    view2131689660.setOnClickListener(null);
    view2131689660 = null;

    this.target = null;
  }
}
