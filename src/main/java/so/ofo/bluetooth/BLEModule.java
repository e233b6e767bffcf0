/*
 * Singleton entry point for the lock library. The first getInstance stores its context in
 * ContextProvider and creates one BLEController. openLock checks in turn for device BLE support, a
 * non-empty target value and a supported lock type, and sends a status broadcast for the first
 * check that fails. Otherwise it registers a receiver for Bluetooth adapter state and forwards the
 * request. When the adapter turns off, or destroy is called, the controller and receiver are
 * released and the singleton is cleared, so the next getInstance builds a fresh module.
 */
package so.ofo.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.Log;

import java.util.Observer;

import so.ofo.bluetooth.constants.LockType;
import so.ofo.bluetooth.log.Logger;
import so.ofo.bluetooth.utils.BleSystemUtils;
import so.ofo.bluetooth.utils.BroadCastUtil;

@RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
public class BLEModule {


    private final String TAG = "BLEModule";
    private static BLEModule sInstance;
    private Context mContext;
    private BLEController mController;
    private boolean hasRegisted;
    private BleStatusReceiver mBleReceiver;

    private BLEModule(Context context) {
        ContextProvider.setContext(context);
        mContext = context;
        mController = new BLEController(mContext);
    }

    /**
     * While an instance exists, the context passed to later calls is ignored.
     */
    public static BLEModule getInstance(Context context) {
        if (sInstance == null) {
            synchronized (BLEModule.class) {
                if (sInstance == null) {
                    sInstance = new BLEModule(context);
                }
            }
        }
        return sInstance;
    }

    /**
     * @param lockType       锁的类型
     * @param serverKey      接口返回的秘钥
     * @param targetDeviceVal 目标锁的mac地址或设备名
     */
    public void openLock(int lockType, String serverKey, String targetDeviceVal) {
        // The rejection statuses used here match cases handled by BLEController.BleStatusReceiver.
        if (!BleSystemUtils.isSupportBLE(mContext)) {
            Log.e(TAG, "bleModule_openLock phone not support ble");
            BroadCastUtil.sendBroadCastBLEStatus(mContext, "ble_not_support_device");
        } else if (TextUtils.isEmpty(targetDeviceVal)) {
            Logger.e(TAG, "bleModule_openLock params is error");
            BroadCastUtil.sendBroadCastBLEStatus(mContext, "ble_params_error");
        } else if (LockType.isLockSupport(lockType)) {
            // hasRegisted makes repeated openLock calls register the adapter receiver only once.
            registerReceiver();
            mController.openLock(lockType, serverKey, targetDeviceVal);
        } else {
            BroadCastUtil.sendBroadCastBLEStatus(mContext, "ble_not_support_lock");
        }
    }

    public void addObserver(Observer observer) {
        if (mController != null && observer != null) {
            mController.addObserver(observer);
        }
    }

    public void deleteObserver(Observer observer) {
        if (mController != null && observer != null) {
            mController.deleteObserver(observer);
        }
    }

    /**
     *  重置锁密码
     * @param newPwd  新的密码
     */
    public void resetLockPwd(String newPwd){
        if (mController != null) {
            mController.resetLockPwd(newPwd);
        }
    }


    private void registerReceiver() {
        if (!hasRegisted) {
            mBleReceiver = new BleStatusReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
            // Registered on the context rather than LocalBroadcastManager, because adapter state
            // changes are system broadcasts.
            mContext.registerReceiver(mBleReceiver, intentFilter);
            hasRegisted = true;
        }
    }

    private void unRegistReceiver() {
        if (hasRegisted) {
            mContext.unregisterReceiver(mBleReceiver);
            hasRegisted = false;
        }
    }


    public void destroy() {
        Logger.i(TAG, "BLEModule destroy...");
        if (mController != null) {
            mController.destroy();
        }
        unRegistReceiver();
        mController = null;
        mContext = null;
        // Clearing the singleton lets the next getInstance create a new module with a new
        // controller.
        sInstance = null;
        mBleReceiver = null;
        ContextProvider.destroy();
    }


    public class BleStatusReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action) {
                case BluetoothAdapter.ACTION_STATE_CHANGED:
                    // -110 is only the fallback used when an extra is missing.
                    Log.i(TAG, "BleModule:" + intent.getIntExtra(BluetoothAdapter.EXTRA_PREVIOUS_STATE, -110)
                            + ",now State:" + intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -110));
                    if (BluetoothAdapter.STATE_OFF == intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -110)) {
                        // destroy calls unRegistReceiver again, but the first call has already
                        // cleared hasRegisted, so the receiver is unregistered once.
                        unRegistReceiver();
                        destroy();
                    }
                    break;

            }
        }
    }


}
