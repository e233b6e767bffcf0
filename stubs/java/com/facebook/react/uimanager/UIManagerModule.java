// Stand-in for React Native's UIManagerModule (JS name "UIManager"): holds the view managers by
// component name, and makes, props and nests views when JS's side asks (createView, updateView,
// setChildren), in the root view's activity.
package com.facebook.react.uimanager;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class UIManagerModule extends ReactContextBaseJavaModule {
    private final Map<String, ViewManager> mViewManagers = new LinkedHashMap<>();
    private final SparseArray<View> mViews = new SparseArray<>();
    private final SparseArray<ViewManager> mViewManagerOf = new SparseArray<>();
    private int mNextRootTag = 1;

    public UIManagerModule(ReactApplicationContext reactContext, List<ViewManager> viewManagers) {
        super(reactContext);
        for (ViewManager vm : viewManagers) mViewManagers.put(vm.getName(), vm);
    }

    @Override
    public String getName() {
        return "UIManager";
    }

    public List<String> getViewManagerNames() {
        return new ArrayList<>(mViewManagers.keySet());
    }

    public ViewManager resolveViewManager(String className) {
        ViewManager vm = mViewManagers.get(className);
        if (vm == null) throw new IllegalArgumentException("No ViewManager defined for class " + className);
        return vm;
    }

    public View resolveView(int tag) {
        return mViews.get(tag);
    }

    public int addRootView(ViewGroup rootView) {
        int tag = mNextRootTag;
        mNextRootTag += 10;
        rootView.setId(tag);
        mViews.put(tag, rootView);
        return tag;
    }

    @SuppressWarnings("unchecked")
    @ReactMethod
    public void createView(int tag, String className, int rootViewTag, ReadableMap props) {
        ViewManager vm = resolveViewManager(className);
        View view = vm.createView(new ThemedReactContext(getReactApplicationContext(), mViews.get(rootViewTag).getContext()));
        view.setId(tag);
        mViews.put(tag, view);
        mViewManagerOf.put(tag, vm);
        if (props != null) vm.updateProperties(view, props);
    }

    @SuppressWarnings("unchecked")
    @ReactMethod
    public void updateView(int tag, String className, ReadableMap props) {
        // Ignores className and uses the manager the tag was made with, whereas React Native looks
        // className up and throws for an unknown one.
        mViewManagerOf.get(tag).updateProperties(mViews.get(tag), props);
    }

    @SuppressWarnings("unchecked")
    @ReactMethod
    public void setChildren(int viewTag, ReadableArray childrenTags) {
        ViewGroup parent = (ViewGroup) mViews.get(viewTag);
        ViewManager vm = mViewManagerOf.get(viewTag);
        for (int i = 0; i < childrenTags.size(); i++) {
            View child = mViews.get(childrenTags.getInt(i));
            if (vm instanceof ViewGroupManager) ((ViewGroupManager) vm).addView(parent, child, parent.getChildCount());
            else parent.addView(child);
        }
    }
}
