// Stand-in for React Native's ReactInstanceManager. Creating the context (at once, not in the
// background: there is no JS engine to load the bundle into) makes one ReactApplicationContext,
// each package's native modules and view managers (these under "UIManager"), then runs each
// attached root view's component through JS's AppRegistry. It passes host lifecycle and activity
// results on to the context.
package com.facebook.react;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.facebook.react.bridge.CatalystInstance;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.uimanager.AppRegistry;
import com.facebook.react.uimanager.UIManagerModule;
import com.facebook.react.uimanager.ViewManager;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

public class ReactInstanceManager {
    public interface ReactInstanceEventListener {
        void onReactContextInitialized(ReactContext context);
    }

    private final Application mApplication;
    private final List<ReactPackage> mPackages;
    private final String mJSBundleFile;
    private final String mJSMainModuleName;
    private final List<ReactRootView> mAttachedRootViews = new ArrayList<>();
    private final List<ReactInstanceEventListener> mListeners = new ArrayList<>();
    private @Nullable ReactApplicationContext mCurrentReactContext;
    private boolean mHasStartedCreatingInitialContext;
    private @Nullable Activity mCurrentActivity;
    private boolean mResumed;

    public ReactInstanceManager(Application application, List<ReactPackage> packages, String jsBundleFile, String jsMainModuleName) {
        mApplication = application;
        mPackages = packages;
        mJSBundleFile = jsBundleFile;
        mJSMainModuleName = jsMainModuleName;
    }

    public String getJSBundleFile() {
        return mJSBundleFile;
    }

    public String getJSMainModuleName() {
        return mJSMainModuleName;
    }

    public boolean hasStartedCreatingInitialContext() {
        return mHasStartedCreatingInitialContext;
    }

    public void addReactInstanceEventListener(ReactInstanceEventListener listener) {
        mListeners.add(listener);
    }

    /**
     * Nothing stops a second call, which builds a new context over the current one without
     * destroying it; React Native asserts this runs only once.
     */
    public void createReactContextInBackground() {
        mHasStartedCreatingInitialContext = true;
        ReactApplicationContext context = new ReactApplicationContext(mApplication);
        CatalystInstance instance = new CatalystInstance();
        context.initializeWithInstance(instance);
        List<ViewManager> viewManagers = new ArrayList<>();
        for (ReactPackage p : mPackages) {
            for (NativeModule m : p.createNativeModules(context)) instance.addNativeModule(m);
            viewManagers.addAll(p.createViewManagers(context));
        }
        instance.addNativeModule(new UIManagerModule(context, viewManagers));
        instance.initialize();
        mCurrentReactContext = context;
        if (mResumed && mCurrentActivity != null) context.onHostResume(mCurrentActivity);
        for (ReactInstanceEventListener l : new ArrayList<>(mListeners)) l.onReactContextInitialized(context);
        for (ReactRootView rootView : mAttachedRootViews) attachRootViewToInstance(rootView);
    }

    public @Nullable ReactContext getCurrentReactContext() {
        return mCurrentReactContext;
    }

    public void attachRootView(ReactRootView rootView) {
        mAttachedRootViews.add(rootView);
        if (mCurrentReactContext != null) attachRootViewToInstance(rootView);
    }

    public void detachRootView(ReactRootView rootView) {
        if (mAttachedRootViews.remove(rootView) && mCurrentReactContext != null) {
            mCurrentReactContext.getJSModule(AppRegistry.class).unmountApplicationComponentAtRootTag(rootView.getRootViewTag());
        }
    }

    private void attachRootViewToInstance(ReactRootView rootView) {
        UIManagerModule uiManager = mCurrentReactContext.getNativeModule(UIManagerModule.class);
        rootView.setRootViewTag(uiManager.addRootView(rootView));
        rootView.runApplication();
    }

    public void onHostResume(Activity activity) {
        mCurrentActivity = activity;
        mResumed = true;
        if (mCurrentReactContext != null) mCurrentReactContext.onHostResume(activity);
    }

    public void onHostPause(Activity activity) {
        // The activity argument is ignored; React Native asserts that it is the current activity.
        mResumed = false;
        if (mCurrentReactContext != null) mCurrentReactContext.onHostPause();
    }

    public void onHostDestroy(Activity activity) {
        if (activity != mCurrentActivity) return;
        mResumed = false;
        mCurrentActivity = null;
        if (mCurrentReactContext != null) mCurrentReactContext.onHostDestroy();
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (mCurrentReactContext != null) mCurrentReactContext.onActivityResult(activity, requestCode, resultCode, data);
    }

    public void onNewIntent(Intent intent) {
        // The intent goes only to the context's listeners; React Native also sends a view intent's
        // data URI to JS's side through its device event module.
        if (mCurrentReactContext != null) mCurrentReactContext.onNewIntent(mCurrentActivity, intent);
    }

    public void destroy() {
        if (mCurrentReactContext != null) {
            mCurrentReactContext.onHostDestroy();
            mCurrentReactContext.getCatalystInstance().destroy();
            mCurrentReactContext = null;
        }
        mHasStartedCreatingInitialContext = false;
    }
}
