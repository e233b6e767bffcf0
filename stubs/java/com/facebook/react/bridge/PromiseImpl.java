// Stand-in for React Native's PromiseImpl: settles through JS's resolve/reject callbacks;
// a rejection passes {code, message}.
package com.facebook.react.bridge;

public class PromiseImpl implements Promise {
    private final Callback mResolve;
    private final Callback mReject;

    public PromiseImpl(Callback resolve, Callback reject) {
        mResolve = resolve;
        mReject = reject;
    }

    @Override
    public void resolve(Object value) {
        if (mResolve != null) mResolve.invoke(value);
    }

    @Override
    public void reject(String code, String message) {
        if (mReject == null) return;
        WritableMap error = new WritableNativeMap();
        error.putString("code", code);
        error.putString("message", message);
        mReject.invoke(error);
    }

    @Override
    public void reject(Throwable e) {
        reject("EUNSPECIFIED", e.getMessage());
    }
}
