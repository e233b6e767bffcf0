/*
 * Binds UserWalletActivity's four view fields by resource id, and routes clicks on the wallet
 * button and the recharge label to the activity's onClick. unbind clears those fields, detaches
 * both listeners and drops the target, and a second call throws.
 */
package com.solvevo.zygo_clean.ui.user.info;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solvevo.zygo_clean.R;

public class UserWalletActivity_ViewBinding<T extends UserWalletActivity> implements Unbinder {
  protected T target;

  /**
   * These keep the clicked views so that unbind can remove their listeners even after the target's
   * fields are nulled.
   */
  private View viewBtnUserWallet;
  private View viewTvUserWalletRecharge;

  @UiThread
  public UserWalletActivity_ViewBinding(final T target, View source) {
    this.target = target;

    target.tvUserWalletKm = Utils.findRequiredViewAsType(source, R.id.tv_user_wallet_km, "field 'tvUserWalletKm'", TextView.class);
    // The view is found untyped first because it is needed both as a field and as a click source,
    // and is then cast to Button.
    View view = Utils.findRequiredView(source, R.id.btn_user_wallet, "field 'btnUserWallet' and method 'onClick'");
    target.btnUserWallet = Utils.castView(view, R.id.btn_user_wallet, "field 'btnUserWallet'", Button.class);
    viewBtnUserWallet = view;
    // The debouncing listener ignores rapid repeat clicks and passes the clicked view on, so the
    // activity's onClick can switch on its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvUserWalletMoney = Utils.findRequiredViewAsType(source, R.id.tv_user_wallet_money, "field 'tvUserWalletMoney'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_user_wallet_recharge, "field 'tvUserWalletRecharge' and method 'onClick'");
    target.tvUserWalletRecharge = Utils.castView(view, R.id.tv_user_wallet_recharge, "field 'tvUserWalletRecharge'", TextView.class);
    viewTvUserWalletRecharge = view;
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
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvUserWalletKm = null;
    target.btnUserWallet = null;
    target.tvUserWalletMoney = null;
    target.tvUserWalletRecharge = null;

    // Detaching the listeners removes their reference to the target before it is released.
    viewBtnUserWallet.setOnClickListener(null);
    viewBtnUserWallet = null;
    viewTvUserWalletRecharge.setOnClickListener(null);
    viewTvUserWalletRecharge = null;

    this.target = null;
  }
}
