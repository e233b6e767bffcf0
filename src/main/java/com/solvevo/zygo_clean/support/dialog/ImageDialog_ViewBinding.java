/*
 * Connects ImageDialog's container layout and its PhotoView to their fields and sends taps on
 * either one to the dialog's onClick. The tapped view is passed along so the dialog can tell the
 * two apart. The constructor runs against the inflated dialog view, and unbind reverses each step
 * and may be called only once.
 */
package com.solvevo.zygo_clean.support.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bm.library.PhotoView;
import com.solvevo.zygo_clean.R;

public class ImageDialog_ViewBinding<T extends ImageDialog> implements Unbinder {
  protected T target;

  /**
   * Each clickable view is kept so unbind can detach its listener.
   */
  private View view2131689783;

  private View view2131689784;

  @UiThread
  public ImageDialog_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent from the layout, and castView throws if the view
    // is not the expected type.
    view = Utils.findRequiredView(source, R.id.ll_dialog_imageview, "field 'llDialogImageView' and method 'onClick'");
    target.llDialogImageView = Utils.castView(view, R.id.ll_dialog_imageview, "field 'llDialogImageView'", LinearLayout.class);
    view2131689783 = view;
    // DebouncingOnClickListener drops taps that arrive while an earlier tap is still being
    // handled, so a quick double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ziv_dialog, "field 'zivDialog' and method 'onClick'");
    target.zivDialog = Utils.castView(view, R.id.ziv_dialog, "field 'zivDialog'", PhotoView.class);
    view2131689784 = view;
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
    // A second unbind finds target already null and throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.llDialogImageView = null;
    target.zivDialog = null;

    view2131689783.setOnClickListener(null);
    view2131689783 = null;
    view2131689784.setOnClickListener(null);
    view2131689784 = null;

    this.target = null;
  }
}
