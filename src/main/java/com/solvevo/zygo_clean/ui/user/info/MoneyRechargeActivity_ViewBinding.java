/*
 * Binds six views into MoneyRechargeActivity and wires three clickable views to its onClick(View),
 * which tells them apart by id. The constructor looks up each required view and fails if one is
 * missing or has the wrong type. unbind clears the fields, detaches the listeners and drops the
 * target, after which a second unbind throws.
 */
package com.solvevo.zygo_clean.ui.user.info;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solvevo.zygo_clean.R;

public class MoneyRechargeActivity_ViewBinding<T extends MoneyRechargeActivity> implements Unbinder {
  protected T target;

  /**
   * Each clickable view is kept in its own field so that unbind can remove its listener.
   */
  private View view2131689627;

  private View view2131689628;

  private View view2131689629;

  @UiThread
  public MoneyRechargeActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.ivRegisterAlipay = Utils.findRequiredViewAsType(source, R.id.iv_register_alipay, "field 'ivRegisterAlipay'", ImageView.class);
    target.tvRegisterAlipay = Utils.findRequiredViewAsType(source, R.id.tv_register_alipay, "field 'tvRegisterAlipay'", TextView.class);
    target.ivRegisterAlipayChoose = Utils.findRequiredViewAsType(source, R.id.iv_register_alipay_choose, "field 'ivRegisterAlipayChoose'", ImageView.class);
    target.ivRegisterWechat = Utils.findRequiredViewAsType(source, R.id.iv_register_wechat, "field 'ivRegisterWechat'", ImageView.class);
    target.tvRegisterWechat = Utils.findRequiredViewAsType(source, R.id.tv_register_wechat, "field 'tvRegisterWechat'", TextView.class);
    target.ivRegisterWechatChoose = Utils.findRequiredViewAsType(source, R.id.iv_register_wechat_choose, "field 'ivRegisterWechatChoose'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.rl_register_alipay_choose, "method 'onClick'");
    view2131689627 = view;
    // doClick passes the tapped view on, so the activity's switch sees the real id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_register_wechat_choose, "method 'onClick'");
    view2131689628 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_money_recharge, "method 'onClick'");
    view2131689629 = view;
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

    target.ivRegisterAlipay = null;
    target.tvRegisterAlipay = null;
    target.ivRegisterAlipayChoose = null;
    target.ivRegisterWechat = null;
    target.tvRegisterWechat = null;
    target.ivRegisterWechatChoose = null;

    // Listeners are removed before the references are dropped, so the views no longer call into a
    // target that has been let go.
    view2131689627.setOnClickListener(null);
    view2131689627 = null;
    view2131689628.setOnClickListener(null);
    view2131689628 = null;
    view2131689629.setOnClickListener(null);
    view2131689629 = null;

    // Clearing target last makes any later unbind hit the null check and throw.
    this.target = null;
  }
}
