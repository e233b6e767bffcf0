/*
 * Exposes Bluetooth lock control to JavaScript under the name BluetoothLockManager. start builds a
 * Lock from the JS options and hands it to a new unlock presenter. listenLockEnd creates an
 * end-lock presenter that settles its promise when the lock closes, and stopListener tears both
 * down. The module forwards activity results to the current unlock presenter and pushes Bluetooth
 * on/off broadcasts to JavaScript.
 */
package com.renterio.freego.bluetooth;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.facebook.react.bridge.ActivityEventListener;
import com.facebook.react.bridge.BaseActivityEventListener;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.renterio.freego.ApplicationProxy;
import com.renterio.freego.utils.CommonUtils;

import java.util.HashMap;
import java.util.Map;

import so.ofo.bluetooth.BLEModule;
import so.ofo.bluetooth.utils.BleSystemUtils;

public class BLEModuleManager extends ReactContextBaseJavaModule {
    /**
     * Each event string's value equals its own name, except LOCK_LOCKED and
     * BLUETOOTH_STATE_CHANGE, whose values match the keys getConstants publishes them under.
     */
    public static String BLE_UNLOCK_TO_PWD_PAGE = "BLE_UNLOCK_TO_PWD_PAGE";
    public static String BLE_UNLOCK_TO_POP_TIP = "BLE_UNLOCK_TO_POP_TIP";
    public static String BLE_UNLOCK_SUCCESS = "BLE_UNLOCK_SUCCESS";
    public static String BLE_UNLOCK_PROGRESS = "BLE_UNLOCK_PROGRESS";
    public static String BLE_UNLOCK_ANIM = "BLE_UNLOCK_ANIM";
    public static String BLE_UNLOCK_RESET_PWD = "BLE_UNLOCK_RESET_PWD";
    public static String BT_LOCK_CLOSE_FAIL = "BT_LOCK_CLOSE_FAIL";
    public static String BT_LOCK_CLOSE_SUCCESS = "BT_LOCK_CLOSE_SUCCESS";
    public static String LOCK_LOCKED = "lockLockedEventName";
    public static String BLUETOOTH_STATE_CHANGE = "bluetoothStateChangeEventName";
    /**
     * These are the JS-facing state codes, 0 for on and 1 for off, not Android's BluetoothAdapter
     * state values.
     */
    public static int BLUETOOTH_STATE_ON = 0;
    public static int BLUETOOTH_STATE_OFF = 1;
    private ReactApplicationContext reactContext;
    /**
     * At most one presenter of each kind is held: start and listenLockEnd replace them, and
     * stopListener clears both.
     */
    private BLEUnlockPresenter mStartPresenter;
    private BLEEndLockPresenter mEndPresenter;

    private final ActivityEventListener mActivityEventListener = new BaseActivityEventListener() {
        @Override
        public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
            // Only the current unlock presenter gets results; with none active, results are
            // ignored.
            if (mStartPresenter != null) {
                mStartPresenter.onActivityResult(requestCode,resultCode,data);
            }
        }
    };

    /**
     * Tells JS of Bluetooth turning on or off while the module lives.
     */
    private final BroadcastReceiver mBluetoothStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The default -100 stands for a missing extra; the check below filters it out, along
            // with the turning-on and turning-off states.
            int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -100);
            if (state == BluetoothAdapter.STATE_ON || state == BluetoothAdapter.STATE_OFF) {
                // The payload is 0 or 1; for example, STATE_OFF becomes BLUETOOTH_STATE_OFF, which
                // is 1.
                reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                        .emit(BLUETOOTH_STATE_CHANGE, state == BluetoothAdapter.STATE_ON ? BLUETOOTH_STATE_ON : BLUETOOTH_STATE_OFF);
            }
        }
    };

    public BLEModuleManager(ReactApplicationContext reactContext) {
        super(reactContext);
        this.reactContext = reactContext;
        reactContext.addActivityEventListener(mActivityEventListener);
        // The receiver is unregistered in onCatalystInstanceDestroy; nothing in this class removes
        // the activity event listener.
        reactContext.registerReceiver(mBluetoothStateReceiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
    }

    @Override
    public void onCatalystInstanceDestroy() {
        reactContext.unregisterReceiver(mBluetoothStateReceiver);
    }

    @Override
    public String getName() {
        return "BluetoothLockManager";
    }

    @ReactMethod
    public void getBluetoothState(Promise callback) {
        // Resolves at once with 0 or 1 from the system check and has no reject path.
        callback.resolve(BleSystemUtils.isBleOpen(ApplicationProxy.getApplication()) ? BLUETOOTH_STATE_ON : BLUETOOTH_STATE_OFF);
    }

    @ReactMethod
    public void resetPassword(String newPwd){
        // The new password goes straight to the shared BLEModule; with no promise, JS gets no
        // completion signal.
        BLEModule.getInstance(ApplicationProxy.getApplication()).resetLockPwd(newPwd);
    }

    @ReactMethod
    public void sendCleanOrder(){

    }


    @ReactMethod
    public void start(ReadableMap options, Promise callback) {
        Lock lock = new Lock();
        // The nested "info" map supplies mac and token, while type and newpwds come from the top
        // level of options.
        lock.setType(CommonUtils.isHasIntKey(options, "type"));
        LockInfo lockInfo = new LockInfo();
        lockInfo.setMac(CommonUtils.isHasStringKey(options.getMap("info"), "mac"));
        lockInfo.setToken(CommonUtils.isHasStringKey(options.getMap("info"), "token"));
        lock.setInfo(lockInfo);
        lock.setNewPwds(CommonUtils.isHasStringKey(options, "newpwds"));

        // Destroys any earlier unlock presenter, so it no longer settles its old promise.
        if (mStartPresenter != null) mStartPresenter.destroy();
        mStartPresenter = new BLEUnlockPresenter(reactContext);
        mStartPresenter.start(lock,callback);
    }

    @ReactMethod
    public void listenLockEnd(Promise promise) {
        // Replaces any earlier end-lock presenter without calling onDestroy, which would end the
        // lock's module; the earlier one only stops observing.
        if (mEndPresenter != null) {
            BLEModule.getInstance(ApplicationProxy.getApplication()).deleteObserver(mEndPresenter);
        }
        mEndPresenter = new BLEEndLockPresenter(reactContext,promise);
    }

    @ReactMethod
    public void stopListener() {
        if (mEndPresenter != null) {
            // The end-lock presenter is torn down first, so the shared BLEModule is destroyed
            // before the unlock presenter's destroy runs.
            mEndPresenter.onDestroy();
            mEndPresenter = null;
        }

        if (mStartPresenter != null) {
            mStartPresenter.destroy();
            mStartPresenter = null;
        }
    }

    @Override
    public Map<String, Object> getConstants() {
        final Map<String, Object> constants = new HashMap<>();
        // The lock type codes and unlock error codes are literals defined only here; start passes
        // options.type through without checking it against them.
        constants.put("lockTypeMrZhang", 0);
        constants.put("lockTypeUranus", 1);
        constants.put("lockTypeNokeLock", 2);
        constants.put("bluetoothStateOn", BLUETOOTH_STATE_ON);
        constants.put("bluetoothStateOff", BLUETOOTH_STATE_OFF);
        constants.put("bluetoothStateChangeEventName", BLUETOOTH_STATE_CHANGE);
        constants.put("unlockProgressEventName", BLE_UNLOCK_PROGRESS);
        constants.put("lockLockedEventName", LOCK_LOCKED);
        constants.put("unlockInvalidParameterErrorCode", 0);
        constants.put("unlockFailureErrorCode", 2);
        constants.put("unlockTimeoutErrorCode", 1);
        return constants;
    }

    @ReactMethod
    public void isSupportBLE(Promise promise) {
        if (BleSystemUtils.isSupportBLE(ApplicationProxy.getApplication())) {
            // Lack of BLE support shows up as a rejection with code and message "fail", not as a
            // resolved false.
            promise.resolve("success");
        } else {
            promise.reject("fail", "fail");
        }
    }
}
