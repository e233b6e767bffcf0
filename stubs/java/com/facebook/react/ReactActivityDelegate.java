// Stand-in for React Native's ReactActivityDelegate: shows the main component in a ReactRootView
// with the launch options, and passes the activity's lifecycle and results to the instance manager.
package com.facebook.react;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import javax.annotation.Nullable;

public class ReactActivityDelegate {
    private final Activity mActivity;
    private final @Nullable String mMainComponentName;
    private @Nullable ReactRootView mReactRootView;

    public ReactActivityDelegate(Activity activity, @Nullable String mainComponentName) {
        mActivity = activity;
        mMainComponentName = mainComponentName;
    }

    protected @Nullable Bundle getLaunchOptions() {
        return null;
    }

    protected ReactRootView createRootView() {
        return new ReactRootView(getContext());
    }

    protected ReactNativeHost getReactNativeHost() {
        return ((ReactApplication) getPlainActivity().getApplication()).getReactNativeHost();
    }

    public ReactInstanceManager getReactInstanceManager() {
        return getReactNativeHost().getReactInstanceManager();
    }

    protected void onCreate(Bundle savedInstanceState) {
        if (mMainComponentName != null) loadApp(mMainComponentName);
    }

    /**
     * A second call replaces the root view without any check; React Native's delegate throws while
     * an app is already loaded.
     */
    protected void loadApp(String appKey) {
        mReactRootView = createRootView();
        mReactRootView.startReactApplication(getReactNativeHost().getReactInstanceManager(), appKey, getLaunchOptions());
        getPlainActivity().setContentView(mReactRootView);
    }

    protected void onPause() {
        if (getReactNativeHost().hasInstance()) getReactInstanceManager().onHostPause(getPlainActivity());
    }

    protected void onResume() {
        if (getReactNativeHost().hasInstance()) getReactInstanceManager().onHostResume(getPlainActivity());
    }

    protected void onDestroy() {
        if (mReactRootView != null) {
            mReactRootView.unmountReactApplication();
            mReactRootView = null;
        }
        if (getReactNativeHost().hasInstance()) getReactInstanceManager().onHostDestroy(getPlainActivity());
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (getReactNativeHost().hasInstance()) {
            getReactInstanceManager().onActivityResult(getPlainActivity(), requestCode, resultCode, data);
        }
    }

    public boolean onNewIntent(Intent intent) {
        if (!getReactNativeHost().hasInstance()) return false;
        getReactInstanceManager().onNewIntent(intent);
        return true;
    }

    protected Context getContext() {
        return mActivity;
    }

    protected Activity getPlainActivity() {
        return mActivity;
    }
}
