/*
 * Wires a HelpViewPagerDialog to its layout: the constructor finds the pager, the page indicator
 * and an image view in source, stores them in the target's fields, and fails if any is missing or
 * of the wrong type. Clicks on the image reach target.onClick through a debouncing listener, and
 * unbind undoes all of this once.
 */
package com.solvevo.zygo_clean.support.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.viewpagerindicator.CirclePageIndicator;
import com.solvevo.zygo_clean.R;

public class HelpViewPagerDialog_ViewBinding<T extends HelpViewPagerDialog> implements Unbinder {
  protected T target;

  private View view2131689943;

  @UiThread
  public HelpViewPagerDialog_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.vpHelp = Utils.findRequiredViewAsType(source, R.id.vp_help, "field 'vpHelp'", ViewPager.class);
    target.pageIndicator = Utils.findRequiredViewAsType(source, R.id.pageIndicator, "field 'pageIndicator'", CirclePageIndicator.class);
    view = Utils.findRequiredView(source, R.id.iv_dialog_help_view_page, "field 'ivDialogHelpViewPage' and method 'onClick'");
    target.ivDialogHelpViewPage = Utils.castView(view, R.id.iv_dialog_help_view_page, "field 'ivDialogHelpViewPage'", ImageView.class);
    // The clicked view is kept so that unbind can detach its listener.
    view2131689943 = view;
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
    // A second unbind throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.vpHelp = null;
    target.pageIndicator = null;
    target.ivDialogHelpViewPage = null;

    view2131689943.setOnClickListener(null);
    view2131689943 = null;

    this.target = null;
  }
}
