/*
 * Binds the title and snippet TextViews and the clickable RelativeLayout of
 * SearchAdapter.ItemViewHolder from the search_item row. unbind nulls all three and then the
 * target. A missing id or a view of the wrong type makes findRequiredViewAsType fail when the
 * holder is created.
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

public class SearchAdapter$ItemViewHolder_ViewBinding<T extends SearchAdapter.ItemViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public SearchAdapter$ItemViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.tvSearchItemTitle = Utils.findRequiredViewAsType(source, R.id.tv_search_item_title, "field 'tvSearchItemTitle'", TextView.class);
    target.tvSearchItemContent = Utils.findRequiredViewAsType(source, R.id.tv_search_item_content, "field 'tvSearchItemContent'", TextView.class);
    // The holder constructor attaches its click listener to rlSearchItem right after binding, so
    // this lookup must succeed first.
    target.rlSearchItem = Utils.findRequiredViewAsType(source, R.id.rl_search_item, "field 'rlSearchItem'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // After one unbind, target is null and any later call throws, so each binding is cleared
    // exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvSearchItemTitle = null;
    target.tvSearchItemContent = null;
    target.rlSearchItem = null;

    this.target = null;
  }
}
