/*
 * Binds the views of UsuallyAddressActivity to its fields and sends clicks on the two address rows
 * to its onClick. The constructor looks up each required view in the source view and stores it on
 * the target. It also keeps the two clickable rows in private fields. unbind nulls all eight bound
 * fields, removes those two listeners and drops the target, so it can run only once per binding.
 */
package com.solvevo.zygo_clean.ui.user.info;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solvevo.zygo_clean.R;

public class UsuallyAddressActivity_ViewBinding<T extends UsuallyAddressActivity> implements Unbinder {
  /**
   * Non-null from construction until unbind, which uses null here to detect a second call.
   */
  protected T target;

  /**
   * Kept only so unbind can remove the click listener from the first address row.
   */
  private View view2131689894;

  /**
   * Kept only so unbind can remove the click listener from the second address row.
   */
  private View view2131689898;

  @UiThread
  public UsuallyAddressActivity_ViewBinding(final T target, View source) {
    this.target = target;

    target.ivUsuallyAddressStar1 = Utils.findRequiredViewAsType(source, R.id.iv_usually_address_star1, "field 'ivUsuallyAddressStar1'", ImageView.class);
    // findRequiredView raises an error if the layout lacks this id; the description string names
    // both the field and the method so that message points at them.
    View view = Utils.findRequiredView(source, R.id.rl_usually_address1, "field 'rlUsuallyAddress1' and method 'onClick'");
    target.rlUsuallyAddress1 = Utils.castView(view, R.id.rl_usually_address1, "field 'rlUsuallyAddress1'", RelativeLayout.class);
    view2131689894 = view;
    // The debouncing listener suppresses repeated clicks in quick succession, so a burst of taps
    // reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.ivUsuallyAddressStar2 = Utils.findRequiredViewAsType(source, R.id.iv_usually_address_star2, "field 'ivUsuallyAddressStar2'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.rl_usually_address2, "field 'rlUsuallyAddress2' and method 'onClick'");
    target.rlUsuallyAddress2 = Utils.castView(view, R.id.rl_usually_address2, "field 'rlUsuallyAddress2'", RelativeLayout.class);
    view2131689898 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvUsuallyAddressTitle1 = Utils.findRequiredViewAsType(source, R.id.tv_usually_address_title1, "field 'tvUsuallyAddressTitle1'", TextView.class);
    target.tvUsuallyAddressContent1 = Utils.findRequiredViewAsType(source, R.id.tv_usually_address_content1, "field 'tvUsuallyAddressContent1'", TextView.class);
    target.tvUsuallyAddressTitle2 = Utils.findRequiredViewAsType(source, R.id.tv_usually_address_title2, "field 'tvUsuallyAddressTitle2'", TextView.class);
    target.tvUsuallyAddressContent2 = Utils.findRequiredViewAsType(source, R.id.tv_usually_address_content2, "field 'tvUsuallyAddressContent2'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind fails here instead of dereferencing views that were already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ivUsuallyAddressStar1 = null;
    target.rlUsuallyAddress1 = null;
    target.ivUsuallyAddressStar2 = null;
    target.rlUsuallyAddress2 = null;
    target.tvUsuallyAddressTitle1 = null;
    target.tvUsuallyAddressContent1 = null;
    target.tvUsuallyAddressTitle2 = null;
    target.tvUsuallyAddressContent2 = null;

    // Each listener is removed before its row reference is dropped, so the row no longer holds an
    // anonymous listener that captures target.
    view2131689894.setOnClickListener(null);
    view2131689894 = null;
    view2131689898.setOnClickListener(null);
    view2131689898 = null;

    this.target = null;
  }
}
