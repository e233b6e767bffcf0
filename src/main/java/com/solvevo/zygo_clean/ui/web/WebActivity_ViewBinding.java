/*
 * Binds three views of WebActivity: the toolbar, the web view and the tv_web_version text. Each
 * lookup fails at construction if its view is absent or has another type. unbind nulls the three
 * fields and the target, so calling it twice throws.
 */
package com.solvevo.zygo_clean.ui.web;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solvevo.zygo_clean.R;

public class WebActivity_ViewBinding<T extends WebActivity> implements Unbinder {
  protected T target;

  @UiThread
  public WebActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.webView = Utils.findRequiredViewAsType(source, R.id.webView, "field 'webView'", WebView.class);
    target.tvWebVersion = Utils.findRequiredViewAsType(source, R.id.tv_web_version, "field 'tvWebVersion'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.toolbar = null;
    target.webView = null;
    target.tvWebVersion = null;

    this.target = null;
  }
}
