package com.renterio.freego.scan.rxandroid;

import android.util.Log;

import io.reactivex.subscribers.DisposableSubscriber;

/**
 * A disposable Flowable subscriber that only logs failures; subclasses override what they handle.
 */
public class CommonFlowableObserver<T> extends DisposableSubscriber<T> {
    private static final String TAG = "CommonFlowableObserver";

    @Override
    public void onNext(T t) {
    }

    @Override
    public void onError(Throwable e) {
        Log.w(TAG, "onError", e);
    }

    @Override
    public void onComplete() {
    }
}
