/*
 * Base for presenters: ToolBarActivity calls setVM before onStart, and onDestroy unsubscribes
 * every subscription subclasses added to mRxManage, so pending requests stop once the screen ends.
 */
package com.norrolio.arad.base;

import android.content.Context;

import rx.subscriptions.CompositeSubscription;

/**
 * Presenter 基类：由 ToolBarActivity 创建，注入 context、view 和 model 后调用 onStart
 */
public abstract class BasePresenter<V, M> {

    public Context mContext;

    public V mView;

    public M mModel;

    protected CompositeSubscription mRxManage = new CompositeSubscription();

    public void setVM(Context context, V view, M model) {
        mContext = context;
        mView = view;
        mModel = model;
    }

    public abstract void onStart();

    public void onDestroy() {
        mRxManage.unsubscribe();
    }
}
