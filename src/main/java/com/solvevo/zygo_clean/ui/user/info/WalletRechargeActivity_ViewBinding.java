/*
 * Binds the ten view fields of WalletRechargeActivity from the source view. It sends clicks on
 * four views to the activity's onClick: the pact text, the recharge button and the two
 * payment-method rows. The two rows get listeners but are not stored on the activity. Each
 * clickable view is also kept in a private field, so unbind can null the ten fields, remove the
 * four listeners and drop the target. unbind throws if called again.
 */
package com.solvevo.zygo_clean.ui.user.info;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solvevo.zygo_clean.R;

public class WalletRechargeActivity_ViewBinding<T extends WalletRechargeActivity> implements Unbinder {
  /**
   * Non-null from construction until unbind; null marks bindings that were already cleared.
   */
  protected T target;

  /**
   * The four view fields below are held only so unbind can remove each click listener.
   */
  private View view2131689904;

  private View view2131689905;

  private View view2131689744;

  private View view2131689748;

  @UiThread
  public WalletRechargeActivity_ViewBinding(final T target, View source) {
    this.target = target;

    target.etWalletRecharge = Utils.findRequiredViewAsType(source, R.id.et_wallet_recharge, "field 'etWalletRecharge'", EditText.class);
    target.ivRegisterAlipayChoose = Utils.findRequiredViewAsType(source, R.id.iv_register_alipay_choose, "field 'ivRegisterAlipayChoose'", ImageView.class);
    target.ivRegisterWechatChoose = Utils.findRequiredViewAsType(source, R.id.iv_register_wechat_choose, "field 'ivRegisterWechatChoose'", ImageView.class);
    // A view bound to both a field and a method is looked up once, cast for the field, and then
    // given the listener.
    View view = Utils.findRequiredView(source, R.id.tv_recharge_pact, "field 'tvRechargePact' and method 'onClick'");
    target.tvRechargePact = Utils.castView(view, R.id.tv_recharge_pact, "field 'tvRechargePact'", TextView.class);
    view2131689904 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_wallet_recharge, "field 'btnWalletRecharge' and method 'onClick'");
    target.btnWalletRecharge = Utils.castView(view, R.id.btn_wallet_recharge, "field 'btnWalletRecharge'", Button.class);
    view2131689905 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.ivRegisterAlipay = Utils.findRequiredViewAsType(source, R.id.iv_register_alipay, "field 'ivRegisterAlipay'", ImageView.class);
    target.tvRegisterAlipay = Utils.findRequiredViewAsType(source, R.id.tv_register_alipay, "field 'tvRegisterAlipay'", TextView.class);
    target.ivRegisterWechat = Utils.findRequiredViewAsType(source, R.id.iv_register_wechat, "field 'ivRegisterWechat'", ImageView.class);
    target.tvRegisterWechat = Utils.findRequiredViewAsType(source, R.id.tv_register_wechat, "field 'tvRegisterWechat'", TextView.class);
    target.rvRecharge = Utils.findRequiredViewAsType(source, R.id.rv_recharge, "field 'rvRecharge'", RecyclerView.class);
    // This id binds only the method: the view is looked up and given a listener, but never cast or
    // assigned to the activity.
    view = Utils.findRequiredView(source, R.id.rl_register_alipay_choose, "method 'onClick'");
    view2131689744 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_register_wechat_choose, "method 'onClick'");
    view2131689748 = view;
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
    // Calling unbind twice fails here rather than dereferencing cleared views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.etWalletRecharge = null;
    target.ivRegisterAlipayChoose = null;
    target.ivRegisterWechatChoose = null;
    target.tvRechargePact = null;
    target.btnWalletRecharge = null;
    target.ivRegisterAlipay = null;
    target.tvRegisterAlipay = null;
    target.ivRegisterWechat = null;
    target.tvRegisterWechat = null;
    target.rvRecharge = null;

    // Each clickable view loses its listener, which captures target, before its reference is
    // dropped.
    view2131689904.setOnClickListener(null);
    view2131689904 = null;
    view2131689905.setOnClickListener(null);
    view2131689905 = null;
    view2131689744.setOnClickListener(null);
    view2131689744 = null;
    view2131689748.setOnClickListener(null);
    view2131689748 = null;

    this.target = null;
  }
}
