/*
 * Extends the React activity delegate so that the root component launches with a fixed "bundle"
 * string in its initial props, in a Bundle built fresh on every call.
 */
package com.renterio.freego;

import android.app.Activity;
import android.os.Bundle;

import com.facebook.react.ReactActivityDelegate;

import javax.annotation.Nullable;

public class OfoReactDelegate extends ReactActivityDelegate {

    public OfoReactDelegate(Activity activity, @Nullable String mainComponentName) {
        super(activity, mainComponentName);
    }

    @Override
    @Nullable
    protected Bundle getLaunchOptions() {
        Bundle launchOptions = new Bundle();
        launchOptions.putString("bundle", "url://hello.com/index");
        return launchOptions;
    }
}
