// Stand-in for React Native's Callback: a function of JS's side.
package com.facebook.react.bridge;

public interface Callback {
    void invoke(Object... args);
}
