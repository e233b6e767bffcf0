package com.renterio.freego.scan.rxandroid;

import android.util.Log;

import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;

/**
 * A SingleObserver that only logs failures; subclasses override what they handle.
 */
public class CommonSingleObserver<T> implements SingleObserver<T> {
    private static final String TAG = "CommonSingleObserver";

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onSuccess(T t) {
    }

    @Override
    public void onError(Throwable e) {
        Log.w(TAG, "onError", e);
    }
}
