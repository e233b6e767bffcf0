// Stand-in for React Native's ReactNativeHost: makes the app's one ReactInstanceManager from its
// packages and the JS bundle it names (a file, else the asset bundle).
package com.facebook.react;

import android.app.Application;

import java.util.List;

import javax.annotation.Nullable;

public abstract class ReactNativeHost {
    private final Application mApplication;
    private @Nullable ReactInstanceManager mReactInstanceManager;

    protected ReactNativeHost(Application application) {
        mApplication = application;
    }

    public ReactInstanceManager getReactInstanceManager() {
        if (mReactInstanceManager == null) mReactInstanceManager = createReactInstanceManager();
        return mReactInstanceManager;
    }

    public boolean hasInstance() {
        return mReactInstanceManager != null;
    }

    public void clear() {
        if (mReactInstanceManager != null) {
            mReactInstanceManager.destroy();
            mReactInstanceManager = null;
        }
    }

    /**
     * getUseDeveloperSupport is never read, so no developer support is set up, unlike React
     * Native's host, which passes it to the instance manager.
     */
    protected ReactInstanceManager createReactInstanceManager() {
        String file = getJSBundleFile();
        return new ReactInstanceManager(mApplication, getPackages(),
                file != null ? file : "assets://" + getBundleAssetName(), getJSMainModuleName());
    }

    protected final Application getApplication() {
        return mApplication;
    }

    protected String getJSMainModuleName() {
        return "index.android";
    }

    protected @Nullable String getJSBundleFile() {
        return null;
    }

    protected @Nullable String getBundleAssetName() {
        return "index.android.bundle";
    }

    public abstract boolean getUseDeveloperSupport();

    protected abstract List<ReactPackage> getPackages();
}
