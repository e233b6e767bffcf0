/*
 * Binds HelpToolActivity's annotated fields to views found under a root view and routes three
 * clickable views to its onClick. The constructor looks up each view by id, with a typed cast. It
 * keeps the three clickable views in its own fields, so unbind can later detach their listeners.
 * unbind nulls every target field, removes those listeners and then drops target, so the object
 * can be unbound only once.
 */
package com.solvevo.zygo_clean.ui.help;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solvevo.zygo_clean.R;

/**
 * The type bound lets the same binding serve HelpToolActivity or any subclass of it.
 */
public class HelpToolActivity_ViewBinding<T extends HelpToolActivity> implements Unbinder {
  protected T target;

  /**
   * Kept only so unbind can remove this view's click listener.
   */
  private View view2131689679;

  private View view2131689682;

  private View view2131689967;

  /**
   * Must run on the UI thread. Each findRequired lookup fails straight away if the layout lacks
   * the id or the view has the wrong type, rather than leaving a null field.
   */
  @UiThread
  public HelpToolActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.tvHelpTitle = Utils.findRequiredViewAsType(source, R.id.tv_help_title, "field 'tvHelpTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_help_upload, "field 'ivHelpUpload' and method 'onClick'");
    target.ivHelpUpload = Utils.castView(view, R.id.iv_help_upload, "field 'ivHelpUpload'", ImageView.class);
    view2131689679 = view;
    // The debouncing listener drops rapid repeat clicks before they reach onClick, so a quick
    // double tap does not, for example, open the picker twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.etHelpAddQuestion = Utils.findRequiredViewAsType(source, R.id.et_help_add_question, "field 'etHelpAddQuestion'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btn_help, "field 'btnHelp' and method 'onClick'");
    target.btnHelp = Utils.castView(view, R.id.btn_help, "field 'btnHelp'", Button.class);
    view2131689682 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_help_scan_QR, "field 'llHelpScanQR' and method 'onClick'");
    target.llHelpScanQR = Utils.castView(view, R.id.ll_help_scan_QR, "field 'llHelpScanQR'", LinearLayout.class);
    view2131689967 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvHelpLimit = Utils.findRequiredViewAsType(source, R.id.tv_help_limit, "field 'tvHelpLimit'", TextView.class);
    target.tvHelpImeiCode = Utils.findRequiredViewAsType(source, R.id.tv_help_imei_code, "field 'tvHelpImeiCode'", TextView.class);
    // The eight checkboxes are looked up but get no listeners; getCheckState reads them only on
    // submit.
    target.cbHelpTool1 = Utils.findRequiredViewAsType(source, R.id.cb_help_tool_1, "field 'cbHelpTool1'", CheckBox.class);
    target.cbHelpTool2 = Utils.findRequiredViewAsType(source, R.id.cb_help_tool_2, "field 'cbHelpTool2'", CheckBox.class);
    target.cbHelpTool3 = Utils.findRequiredViewAsType(source, R.id.cb_help_tool_3, "field 'cbHelpTool3'", CheckBox.class);
    target.cbHelpTool4 = Utils.findRequiredViewAsType(source, R.id.cb_help_tool_4, "field 'cbHelpTool4'", CheckBox.class);
    target.cbHelpTool5 = Utils.findRequiredViewAsType(source, R.id.cb_help_tool_5, "field 'cbHelpTool5'", CheckBox.class);
    target.cbHelpTool6 = Utils.findRequiredViewAsType(source, R.id.cb_help_tool_6, "field 'cbHelpTool6'", CheckBox.class);
    target.cbHelpTool7 = Utils.findRequiredViewAsType(source, R.id.cb_help_tool_7, "field 'cbHelpTool7'", CheckBox.class);
    target.cbHelpTool8 = Utils.findRequiredViewAsType(source, R.id.cb_help_tool_8, "field 'cbHelpTool8'", CheckBox.class);
  }

  /**
   * A subclass that overrides unbind must call this implementation.
   */
  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A null target means unbind already ran, so a second call throws instead of touching the
    // cleared fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvHelpTitle = null;
    target.ivHelpUpload = null;
    target.etHelpAddQuestion = null;
    target.btnHelp = null;
    target.llHelpScanQR = null;
    target.tvHelpLimit = null;
    target.tvHelpImeiCode = null;
    target.cbHelpTool1 = null;
    target.cbHelpTool2 = null;
    target.cbHelpTool3 = null;
    target.cbHelpTool4 = null;
    target.cbHelpTool5 = null;
    target.cbHelpTool6 = null;
    target.cbHelpTool7 = null;
    target.cbHelpTool8 = null;

    // Listeners are detached before the references are dropped, so the views no longer call back
    // into the activity.
    view2131689679.setOnClickListener(null);
    view2131689679 = null;
    view2131689682.setOnClickListener(null);
    view2131689682 = null;
    view2131689967.setOnClickListener(null);
    view2131689967 = null;

    this.target = null;
  }
}
