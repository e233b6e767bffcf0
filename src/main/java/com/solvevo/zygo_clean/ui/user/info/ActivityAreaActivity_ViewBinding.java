/*
 * Binds the rv_activity_area RecyclerView into ActivityAreaActivity.rvActivityArea when
 * constructed, and clears it in unbind. The lookup fails at construction if the view is missing or
 * is not a RecyclerView. A second unbind throws, because target is set to null after the first.
 */
package com.solvevo.zygo_clean.ui.user.info;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solvevo.zygo_clean.R;

public class ActivityAreaActivity_ViewBinding<T extends ActivityAreaActivity> implements Unbinder {
  protected T target;

  @UiThread
  public ActivityAreaActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.rvActivityArea = Utils.findRequiredViewAsType(source, R.id.rv_activity_area, "field 'rvActivityArea'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.rvActivityArea = null;

    this.target = null;
  }
}
