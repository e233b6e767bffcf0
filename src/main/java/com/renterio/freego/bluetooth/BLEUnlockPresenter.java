/*
 * Bridges a React Native unlock request to the BLEModule Bluetooth library and reports the outcome
 * through one Promise plus device events. start stores the lock and promise, then does one of
 * three things: it rejects toward the password page when BLE is unsupported, sends the unlock
 * order at once when Bluetooth is on, or registers a state receiver and asks the user to enable
 * Bluetooth, continuing in onActivityResult. BLEModule results arrive through the Observer
 * callback update, which settles the promise, may push new passwords to the lock and emits
 * progress events. destroy detaches from BLEModule and shuts it down only if the lock never
 * opened.
 */
package com.renterio.freego.bluetooth;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.renterio.freego.ApplicationProxy;
import com.renterio.freego.utils.LogUtil;

import java.util.Observable;
import java.util.Observer;

import so.ofo.bluetooth.BLEModule;
import so.ofo.bluetooth.ResultBean;
import so.ofo.bluetooth.constants.CallBackStatus;
import so.ofo.bluetooth.utils.BleSystemUtils;

public class BLEUnlockPresenter extends BLEUnlockContract.Presenter implements Observer {
    private final String TAG = "BleUnlockPresenter";
    private ReactApplicationContext reactContext;
    /**
     * Set once the unlock order is sent; unLockWithBle checks it so that repeat calls send nothing
     * more.
     */
    private boolean mhasSendUnlockOrder;
    private Lock mLock;
    private BLEStatusReceiver mBleReceiver;
    private Handler mHandler;
    /**
     * Becomes true on the first BT_UNLOCK_OPEN result; it stops further progress events and keeps
     * destroy from tearing down BLEModule.
     */
    private boolean mHasOpenLock;
    private boolean mHasFinish = false;

    /**
     * Matched against requestCode in onActivityResult to recognise the Bluetooth-enable request.
     */
    private final int OPEN_BLE_REQUEST_CODE = 1;

    /**
     * The JS promise for this unlock attempt; start replaces it, and the outcomes below resolve or
     * reject it.
     */
    private Promise promise;

    BLEUnlockPresenter(ReactApplicationContext reactContext) {
        this.reactContext = reactContext;
    }

    /**
     * JS listeners receive the string under the key "progress"; onStatusChanged is the only caller
     * shown.
     */
    public void onReceiveNativeEventForProgress(String progress){
        WritableMap params = Arguments.createMap();
        params.putString("progress",progress);

        reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit(BLEModuleManager.BLE_UNLOCK_PROGRESS,params);
    }

    /**
     * onResume sends true and onPause sends false, so JS can run the unlock animation only while
     * the screen is visible.
     */
    public void onReceiveNativeEventForAnim(boolean animation){
        WritableMap params = Arguments.createMap();
        params.putBoolean("animation",animation);

        reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit(BLEModuleManager.BLE_UNLOCK_ANIM,params);
    }

    /**
     * Payload is an empty map; it is sent when BLEModule reports BLE_STATUS_HAND_OK.
     */
    public void onReceiveNativeEventForResetPwd(){
        WritableMap params = Arguments.createMap();

        reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit(BLEModuleManager.BLE_UNLOCK_RESET_PWD,params);
    }

    /**
     * Requires a non-null promise, since jumpBikePwdPage and the status callbacks settle it.
     */
    public void start(Lock mLock, Promise promise) {
        this.mLock = mLock;
        this.promise = promise;
        if(!BleSystemUtils.isSupportBLE(ApplicationProxy.getApplication())){
            LogUtil.i(TAG, "not supportBLE");
            jumpBikePwdPage();
        }else if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2){
            if(BleSystemUtils.isBleOpen(ApplicationProxy.getApplication())){
                LogUtil.i(TAG, "ble has opened");
                unLockWithBle();
            }else{
                LogUtil.i(TAG, "ble not open and run open ble code");
                // The receiver is registered before the enable request so a state change can be
                // seen; onActivityResult unregisters it if the user refuses.
                registerReceiver();
                openBle();
            }
        }
    }

    private void openBle() {
        Intent intent = new Intent(
                BluetoothAdapter.ACTION_REQUEST_ENABLE);
        // 请求用户开启蓝牙，结果在 onActivityResult 中返回
        reactContext.getCurrentActivity().startActivityForResult(intent, OPEN_BLE_REQUEST_CODE);

    }

    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		LogUtil.i(TAG, "requestCode:" + requestCode + ",resultCode:" + resultCode);
		switch (requestCode) {
		case OPEN_BLE_REQUEST_CODE:
			LogUtil.i(TAG,
					"is BlueTooth Open:"
							+ BleSystemUtils.isBleOpen(ApplicationProxy
									.getApplication()) + resultCode);
			// Any result other than RESULT_OK, including the user cancelling, falls back to the
			// password page, and Bluetooth turning on later no longer unlocks.
			if (resultCode == Activity.RESULT_OK) {// 蓝牙开启成功
				// The receiver stays registered here; destroy removes it later because
				// mBleReceiver is still non-null.
				unLockWithBle();
			} else {
				unRegistReceiver();
				jumpBikePwdPage();
			}
			break;
		default:
			break;
		}
	}

    public void registerReceiver() {
        LogUtil.i(TAG, "registerReceiver");
        // The receiver gets this presenter to call back into; the reference is kept so
        // unRegistReceiver can remove it.
        mBleReceiver = new BLEStatusReceiver(this);
        IntentFilter intentFilter = new IntentFilter();

        intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);

        // Registered on the application context, so it lives past the current activity until
        // unregistered.
        ApplicationProxy.getApplication().registerReceiver(mBleReceiver, intentFilter);
    }

    /**
     * Must only follow registerReceiver; unregistering a receiver that was never registered throws
     * IllegalArgumentException. mBleReceiver is null again afterwards.
     */
    public void unRegistReceiver() {
    	LogUtil.i(TAG, "unRegistReceiver");
    	ApplicationProxy.getApplication().unregisterReceiver(mBleReceiver);
    	mBleReceiver = null;
    }
    
    
    /***
     * 发送开锁信息到ble
     */
    public synchronized void unLockWithBle() {
        // synchronized together with the flag means the order goes out at most once per presenter,
        // even when called from more than one thread.
        LogUtil.i(TAG, "unLockWithBle_mhasSendUnlockOrder:" + mhasSendUnlockOrder);
        if(!mhasSendUnlockOrder){
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                LogUtil.i(TAG, "unLockWithBle send order to Ble");
                removeHandlerMsg();
                mhasSendUnlockOrder = true;
                LogUtil.i(TAG, "mLock.getInfo()");
                if (mLock.getInfo() != null) {
                    LogUtil.i(TAG, "mLock.getInfo()!=null");
                    // The observer is added before openLock so that results for this order reach
                    // update.
                    BLEModule.getInstance(ApplicationProxy.getApplication()).addObserver(this);
                    BLEModule.getInstance(ApplicationProxy.getApplication()).openLock(mLock.getType(), mLock.getInfo().getToken(), mLock.getInfo().getMac());
                }
            }
        }
    }
    
    /**
     * True only when a lock is set, its reset flag is on and it carries a non-blank new password
     * string.
     */
    private boolean isNeedResetPwd(){
        return mLock!=null&&mLock.isResetPwd();
    }

    @Override
    void resetPwd(){
        // In the shown code this runs only after a successful open, when isNeedResetPwd is true.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            LogUtil.i(TAG, "resetPwd");
            BLEModule.getInstance(ApplicationProxy.getApplication()).resetLockPwd(mLock.getNewPwds());
        }
    }

    @Override
    void onResume() {
        onReceiveNativeEventForAnim(true);
    }

    @Override
    void onPause() {
        onReceiveNativeEventForAnim(false);
    }

    @Override
    public void update(Observable o, Object arg) {
        onStatusChanged(arg);
    }

    private void onStatusChanged(Object arg) {
        // Any argument that is not a ResultBean is ignored.
        if (arg != null && arg instanceof ResultBean) {
            ResultBean resultBean = (ResultBean) arg;
            int result = resultBean.getResult();
            String reason = resultBean.getReason();
            LogUtil.i(TAG, "mainActivity_callBack:" + resultBean);
            // Every recognised result reports the same fixed "80%" until the lock opens.
            String progress = "80%";
            switch (result) {
                case CallBackStatus.BT_UNLOCK_OPEN:
                    destroyHandler();
                    promise.resolve(BLEModuleManager.BLE_UNLOCK_SUCCESS);
                    LogUtil.i(TAG, "not supportBLE   startBLE_UNLOCK_SUCCESS");
                    if(isNeedResetPwd()){
                        LogUtil.i(TAG, "ble unlock need resetPwd.");
                        resetPwd();
                    }else{
                        LogUtil.i(TAG, "ble unlock not need resetPwd.");
                    }
                    break;
                // HAND_FAIL falls through to the shared branch and only logs; HAND_OK also emits
                // the reset-password event.
                case CallBackStatus.BLE_STATUS_HAND_FAIL:

                case CallBackStatus.BLE_STATUS_HAND_OK:
                    LogUtil.i(TAG, "BLE_STATUS_HAND_FAIL");
                    if (result == CallBackStatus.BLE_STATUS_HAND_OK) {
                        onReceiveNativeEventForResetPwd();
                    }
                    break;
                case CallBackStatus.BT_DISCONNECT:
                case CallBackStatus.BT_UNLOCK_OPEN_FAIL:
                case CallBackStatus.BT_LOCK_TYPE_NOT_SUPPORT:
                    // A disconnect, a failed open and an unsupported lock type all reject, using
                    // BLE_UNLOCK_TO_POP_TIP as both code and message.
                    promise.reject(BLEModuleManager.BLE_UNLOCK_TO_POP_TIP,BLEModuleManager.BLE_UNLOCK_TO_POP_TIP);
                    if (reason != null && reason.equals("ble_open_lock_time_out")) {
                    }
                    break;
                default:
                    break;
            }
            // Example: the first BT_UNLOCK_OPEN emits "80%" and sets mHasOpenLock, and later
            // results emit nothing; before that, every result emits "80%".
            if (!mHasOpenLock) {
                onReceiveNativeEventForProgress(progress);
                if (result == CallBackStatus.BT_UNLOCK_OPEN) {
                    mHasOpenLock = true;
                }
            }
        }
    }

    /**
     * Only tears down the shared BLEModule when the lock never opened, so a successful unlock is
     * not interrupted by the page closing. A receiver still waiting for Bluetooth is unregistered.
     */
    @Override
    void destroy() {
        destroyHandler();
        if (mBleReceiver != null) {
            unRegistReceiver();
        }
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            // The observer is removed before any module shutdown, so no further results reach this
            // presenter.
            BLEModule.getInstance(ApplicationProxy.getApplication()).deleteObserver(this);
            if (!mHasOpenLock) {
                LogUtil.i(TAG, "lock is not open and activity onDestroy");
                BLEModule.getInstance(ApplicationProxy.getApplication()).destroy();
            }
        }
    }


    /**
     * A null token removes every callback and message queued on mHandler; does nothing when
     * mHandler is null.
     */
    private void removeHandlerMsg(){
        LogUtil.i(TAG, "remove handler all messages");
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * The reference is also dropped, so a later removeHandlerMsg call does nothing.
     */
    private void destroyHandler() {
        if (mHandler != null) {
            LogUtil.i(TAG, "handler message remove");
            removeHandlerMsg();
            mHandler = null;
        }
    }

    @Override
    public void jumpBikePwdPage() {
        LogUtil.i(TAG, "jumpBikePwdPage_mHasFinish:" + mHasFinish);
        // Uses BLE_UNLOCK_TO_PWD_PAGE as both code and message; it is reached when BLE is
        // unsupported or the user declines to enable Bluetooth.
        promise.reject(BLEModuleManager.BLE_UNLOCK_TO_PWD_PAGE,BLEModuleManager.BLE_UNLOCK_TO_PWD_PAGE);
    }
}
