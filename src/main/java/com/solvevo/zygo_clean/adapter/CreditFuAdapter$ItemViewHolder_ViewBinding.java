/*
 * Binds the three TextViews of CreditFuAdapter.ItemViewHolder by id and assigns them to the
 * holder's fields, which are package-visible for this reason. unbind clears them again.
 * findRequiredViewAsType fails if an id is absent from the row or is not a TextView, so the row
 * layout must keep these ids as TextViews.
 */
package com.solvevo.zygo_clean.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solvevo.zygo_clean.R;

public class CreditFuAdapter$ItemViewHolder_ViewBinding<T extends CreditFuAdapter.ItemViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public CreditFuAdapter$ItemViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.tvCreditFuItemTitle = Utils.findRequiredViewAsType(source, R.id.tv_credit_fu_item_title, "field 'tvCreditFuItemTitle'", TextView.class);
    target.tvCreditFuItemTime = Utils.findRequiredViewAsType(source, R.id.tv_credit_fu_item_time, "field 'tvCreditFuItemTime'", TextView.class);
    target.tvCreditFuItemMoney = Utils.findRequiredViewAsType(source, R.id.tv_credit_fu_item_money, "field 'tvCreditFuItemMoney'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A binding can be cleared only once. A second unbind finds target null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvCreditFuItemTitle = null;
    target.tvCreditFuItemTime = null;
    target.tvCreditFuItemMoney = null;

    // target is cleared last, and that is what lets the check above detect a repeated unbind.
    this.target = null;
  }
}
