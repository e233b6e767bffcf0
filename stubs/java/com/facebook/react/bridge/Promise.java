// Stand-in for React Native's Promise: what JS's side passes to a @ReactMethod.
package com.facebook.react.bridge;

public interface Promise {
    void resolve(Object value);

    void reject(String code, String message);

    void reject(Throwable e);
}
