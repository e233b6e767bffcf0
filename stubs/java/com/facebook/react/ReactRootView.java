// Stand-in for React Native's ReactRootView: the activity's content view, where JS's side mounts
// the component's views; it asks the instance manager to run its component with the launch options.
package com.facebook.react;

import android.content.Context;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.AppRegistry;

import javax.annotation.Nullable;

public class ReactRootView extends FrameLayout {
    private @Nullable ReactInstanceManager mReactInstanceManager;
    private @Nullable String mJSModuleName;
    private @Nullable Bundle mAppProperties;
    private int mRootViewTag;

    public ReactRootView(Context context) {
        super(context);
    }

    public void startReactApplication(ReactInstanceManager reactInstanceManager, String moduleName, @Nullable Bundle initialProperties) {
        // A second start is not refused; React Native asserts that the view is not yet attached to
        // an instance manager and that this runs on the UI thread.
        mReactInstanceManager = reactInstanceManager;
        mJSModuleName = moduleName;
        mAppProperties = initialProperties;
        if (!reactInstanceManager.hasStartedCreatingInitialContext()) reactInstanceManager.createReactContextInBackground();
        reactInstanceManager.attachRootView(this);
    }

    void runApplication() {
        WritableMap appParams = Arguments.createMap();
        appParams.putDouble("rootTag", mRootViewTag);
        if (mAppProperties != null) appParams.putMap("initialProps", Arguments.fromBundle(mAppProperties));
        mReactInstanceManager.getCurrentReactContext().getJSModule(AppRegistry.class).runApplication(mJSModuleName, appParams);
    }

    public void unmountReactApplication() {
        if (mReactInstanceManager != null) mReactInstanceManager.detachRootView(this);
    }

    public @Nullable ReactInstanceManager getReactInstanceManager() {
        return mReactInstanceManager;
    }

    public @Nullable String getJSModuleName() {
        return mJSModuleName;
    }

    public @Nullable Bundle getAppProperties() {
        return mAppProperties;
    }

    public int getRootViewTag() {
        return mRootViewTag;
    }

    public void setRootViewTag(int rootViewTag) {
        mRootViewTag = rootViewTag;
    }
}
