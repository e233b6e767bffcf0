/*
 * Binds ChangeNickNameActivity's edit field and clear icon under a root view, and routes icon
 * clicks through a debouncing listener to onClick. unbind nulls both fields, detaches that
 * listener, and fails if called twice.
 */
package com.solvevo.zygo_clean.ui.user.info;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solvevo.zygo_clean.R;

public class ChangeNickNameActivity_ViewBinding<T extends ChangeNickNameActivity> implements Unbinder {
  protected T target;

  /**
   * Kept so that unbind can detach the clear icon's listener after the activity's field has been
   * cleared.
   */
  private View view2131689633;

  @UiThread
  public ChangeNickNameActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // The edit field only needs a lookup. The icon also needs a listener, so it goes through
    // findRequiredView and castView.
    target.etChangeNickName = Utils.findRequiredViewAsType(source, R.id.et_change_nick_name, "field 'etChangeNickName'", EditText.class);
    view = Utils.findRequiredView(source, R.id.iv_change_nick_name, "field 'ivChangeNickName' and method 'onClick'");
    target.ivChangeNickName = Utils.castView(view, R.id.iv_change_nick_name, "field 'ivChangeNickName'", ImageView.class);
    view2131689633 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.etChangeNickName = null;
    target.ivChangeNickName = null;

    view2131689633.setOnClickListener(null);
    view2131689633 = null;

    this.target = null;
  }
}
