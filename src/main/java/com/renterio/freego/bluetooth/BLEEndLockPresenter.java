/*
 * Listens during a ride for the Bluetooth lock module to report a closed lock. The constructor
 * registers this object as an observer of the shared BLEModule instance, and update hands each
 * notification to onStatusChanged. The outcome goes to the promise given at construction. Both
 * subscribing and onDestroy apply only on API 18 and later.
 */
package com.renterio.freego.bluetooth;

import android.os.Build;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.modules.core.DeviceEventManagerModule;

import java.util.Observable;
import java.util.Observer;

import so.ofo.bluetooth.BLEModule;
import so.ofo.bluetooth.ResultBean;
import so.ofo.bluetooth.constants.CallBackStatus;
import so.ofo.bluetooth.log.Logger;

/**
 * 使用车辆骑行时
 */

public class BLEEndLockPresenter implements Observer {
    /**
     * Resolves the promise and emits lockLockedEventName once the lock reports that it has closed,
     * and ignores all other statuses.
     */
    private final String TAG = "UseBikeRiddingPresenter";
    private ReactApplicationContext reactContext;
    private Promise promise;

    public BLEEndLockPresenter(ReactApplicationContext reactContext, Promise promise) {
        this.reactContext = reactContext;
        this.promise = promise;

        //监听蓝牙状态
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            // Below API 18 nothing is registered, so this object never settles the promise passed
            // in.
            BLEModule.getInstance(reactContext).addObserver(this);
        }
    }

    @Override
    public void update(Observable o, Object arg) {
        onStatusChanged(arg);
    }

    private void onStatusChanged(Object arg) {
        // Notifications that are not ResultBean instances carry no status and are dropped.
        if(arg == null || !(arg instanceof ResultBean))
            return;

        int result = ((ResultBean) arg).getResult();
        Logger.i(TAG, "ble_call_back_staus:" + arg);
        switch (result) {
            // lock closed
            case CallBackStatus.BT_LOCK_CLOSE_SUCCESS:
                promise.resolve(BLEModuleManager.BT_LOCK_CLOSE_SUCCESS);
                reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                        .emit(BLEModuleManager.LOCK_LOCKED, Arguments.createMap());
                break;
            default:
                break;
        }
    }

    public void onDestroy() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            // This destroys the shared BLEModule instance rather than only removing this observer;
            // BLEModuleManager.stopListener calls it.
            BLEModule.getInstance(reactContext).destroy();
        }
    }
}
