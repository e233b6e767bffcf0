/*
 * Hosts the React Native root component named by getMainComponentName. On creation it records
 * itself as ApplicationProxy's current activity, it forwards activity results to the React
 * instance manager, and it supplies a custom delegate that adds launch options.
 */
package com.renterio.freego;

import android.content.Intent;
import android.os.Bundle;

import com.facebook.react.ReactActivity;
import com.facebook.react.ReactActivityDelegate;
import com.facebook.react.ReactInstanceManager;

public class MainActivity extends ReactActivity {
    private ReactInstanceManager mReactInstanceManager;

    @Override
    protected void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        ApplicationProxy.currActivity = this;
        mReactInstanceManager = getReactInstanceManager();
    }

    @Override
    protected String getMainComponentName() {
        return "ofoSecretBike";
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Exceptions from forwarding the result are printed rather than rethrown to the activity
        // framework.
        try {
            mReactInstanceManager.onActivityResult(this, requestCode, resultCode, data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected ReactActivityDelegate createReactActivityDelegate() {
        return new OfoReactDelegate(this, getMainComponentName());
    }
}
