/*
 * Binds the label TextView and the clickable RelativeLayout of OtherQuestionAdapter.ItemViewHolder
 * from the help_others_item row. unbind nulls both and then forgets the holder. A missing id or a
 * view of the wrong type makes the lookup fail when the holder is created.
 */
package com.solvevo.zygo_clean.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solvevo.zygo_clean.R;

public class OtherQuestionAdapter$ItemViewHolder_ViewBinding<T extends OtherQuestionAdapter.ItemViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public OtherQuestionAdapter$ItemViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.tvOtherQuestionItem = Utils.findRequiredViewAsType(source, R.id.tv_other_question_item, "field 'tvOtherQuestionItem'", TextView.class);
    // The holder constructor sets a click listener on rlHelpOther right after binding, so this
    // lookup must succeed first.
    target.rlHelpOther = Utils.findRequiredViewAsType(source, R.id.rl_help_other, "field 'rlHelpOther'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // unbind works once per binding. After that, target is null and this check throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvOtherQuestionItem = null;
    target.rlHelpOther = null;

    this.target = null;
  }
}
