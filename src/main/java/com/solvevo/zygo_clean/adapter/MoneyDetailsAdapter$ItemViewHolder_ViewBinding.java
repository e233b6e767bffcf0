/*
 * Binds the row views of MoneyDetailsAdapter.ItemViewHolder. It looks up the same
 * tv_credit_fu_item ids as the credit list, because that adapter reuses the credit_fu_item row.
 * unbind nulls the three TextViews. findRequiredViewAsType fails when an id is missing or is not a
 * TextView.
 */
package com.solvevo.zygo_clean.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solvevo.zygo_clean.R;

public class MoneyDetailsAdapter$ItemViewHolder_ViewBinding<T extends MoneyDetailsAdapter.ItemViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public MoneyDetailsAdapter$ItemViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.tvCreditFuItemTitle = Utils.findRequiredViewAsType(source, R.id.tv_credit_fu_item_title, "field 'tvCreditFuItemTitle'", TextView.class);
    target.tvCreditFuItemTime = Utils.findRequiredViewAsType(source, R.id.tv_credit_fu_item_time, "field 'tvCreditFuItemTime'", TextView.class);
    target.tvCreditFuItemMoney = Utils.findRequiredViewAsType(source, R.id.tv_credit_fu_item_money, "field 'tvCreditFuItemMoney'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind call finds target already null and throws, so each binding may be cleared
    // exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvCreditFuItemTitle = null;
    target.tvCreditFuItemTime = null;
    target.tvCreditFuItemMoney = null;

    // target is cleared after the fields so that the null check above can detect repeated calls.
    this.target = null;
  }
}
