/*
 * Binds the rv_money_details RecyclerView into MoneyDetailsActivity.rvMoneyDetails when
 * ButterKnife.bind runs, and clears it in unbind. The lookup fails if the view is missing or has
 * another type. A second unbind throws, because target is nulled after the first.
 */
package com.solvevo.zygo_clean.ui.user.info;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solvevo.zygo_clean.R;

public class MoneyDetailsActivity_ViewBinding<T extends MoneyDetailsActivity> implements Unbinder {
  protected T target;

  @UiThread
  public MoneyDetailsActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.rvMoneyDetails = Utils.findRequiredViewAsType(source, R.id.rv_money_details, "field 'rvMoneyDetails'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.rvMoneyDetails = null;

    this.target = null;
  }
}
