/*
 * Runs one lock operation over Bluetooth LE. openLock writes the request into the static
 * GlobalParams, starts a timeout, and either starts the order on the already bound OperateBLE or
 * binds BLEService and starts it in onServiceConnected. Progress comes back as local broadcasts
 * with action "com.ofo.bluetooth.status". BleStatusReceiver turns each one into the next step
 * (connect, discover services, hand over to the order handler) and into ResultBean notifications
 * for observers of the shared BleObserverModel. destroy nulls the handler and the service
 * connection, so a later openLock needs a new controller.
 */
package so.ofo.bluetooth;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.support.annotation.RequiresApi;
import android.support.v4.content.LocalBroadcastManager;

import java.util.Observer;

import so.ofo.bluetooth.constants.CallBackStatus;
import so.ofo.bluetooth.constants.Config;
import so.ofo.bluetooth.log.Logger;
import so.ofo.bluetooth.observers.BleObserverModel;
import so.ofo.bluetooth.operation.ble.OperateBLE;
import so.ofo.bluetooth.operation.orderhand.BaseOrderHandler;
import so.ofo.bluetooth.operation.orderhand.OrderHandlerFactory;
import so.ofo.bluetooth.operation.orderhand.OrderType;
import so.ofo.bluetooth.service.BLEService;
import so.ofo.bluetooth.utils.BroadCastUtil;

@RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
public class BLEController {

    private final String TAG = "BLEController";
    private final Context mContext;

    private OperateBLE mOperateBLE;
    private BLEService mBleService;
    private BaseOrderHandler mOrderHandler;

    /**
     * Holds the return value of bindService: true means the bind request was accepted, not that
     * onServiceConnected has run yet.
     */
    private boolean mIsBindService;

    private Handler mHandler;
    /**
     * Only the most recently posted timeout, which is the one stopTimeOutCount removes.
     */
    private Runnable mTimeOutRunnable;
    private BleObserverModel mObserverModel;
    private BleStatusReceiver mReceiver;

    public BLEController(Context context) {
        mContext = context;
        // The receiver is registered here, before any openLock, so the first status broadcast of
        // an operation is not missed.
        registerLockStatusReceiver();
        mHandler = new Handler();
        mObserverModel = BleObserverModel.getInstance();
    }

    /**
     * These are static values, so a second controller or a later request overwrites them for
     * everyone.
     */
    private void initGlobalParams(int lockType, String serverKey, String targetDeviceVal, OrderType targetOrder) {
        GlobalParams.setLockType(lockType);
        GlobalParams.setServerKey(serverKey);
        GlobalParams.setTargetDeviceVal(targetDeviceVal);
        GlobalParams.setTargetOrder(targetOrder);
    }

    public void openLock(int lockType, String serverKey, String targetDeviceVal) {
        initGlobalParams(lockType, serverKey, targetDeviceVal, OrderType.OPEN_LOCK);

        // The handler is built once, from the first lock type; a later openLock with a different
        // lock type keeps that first handler.
        if (mOrderHandler == null) {
            mOrderHandler = new OrderHandlerFactory().createOrderHandler(GlobalParams.getLockType());
        }

        // The timer starts before binding, so a service that never connects still ends in a
        // timeout after Config.OPEN_LOCK_OUT_TIME.
        startTimeOutCount();
        // Before onServiceConnected has set mOperateBLE, this falls through to bindService, which
        // skips the bind if one is already pending; the order then starts in onServiceConnected.
        if (mIsBindService && mOperateBLE != null) {
            mOperateBLE.bleOrderStart();
        } else {
            bindService();
        }

        // A bind that was accepted but has not connected yet already counts as success here.
        if (mIsBindService) {
            BroadCastUtil.sendBroadCastBLEStatus(mContext, "ble_service_open_success");
        } else {
            BroadCastUtil.sendBroadCastBLEStatus(mContext, "ble_service_open_fail");
            Logger.e(TAG, "BLEController_openLock bindService fail");
        }
    }

    /**
     * Needs an earlier openLock that reached onServiceConnected; until then mOperateBLE is null and
     * nothing is sent.
     */
    public void resetLockPwd(String newPwd) {
        GlobalParams.setTargetOrder(OrderType.WRITE_LOCK_PWD);
        GlobalParams.setResetPwd(newPwd);
        if (mOperateBLE != null) {
            mOperateBLE.bleOrderStart();
        }
    }


    /**
     * Each call replaces mTimeOutRunnable, so stopTimeOutCount can only cancel the latest one.
     */
    private void startTimeOutCount() {
        mTimeOutRunnable = new Runnable() {
            @Override
            public void run() {
                operateBLETimeOut();
            }
        };

        mHandler.postDelayed(mTimeOutRunnable, Config.OPEN_LOCK_OUT_TIME);
    }

    private void stopTimeOutCount() {
        Logger.i(TAG, "BLEController_cancelTimeOut..");
        if (mHandler != null) {
            mHandler.removeCallbacks(mTimeOutRunnable);
        }
    }

    private void operateBLETimeOut() {
        // mOperateBLE is still null when the service never connected.
        if (mOperateBLE != null) {
            mOperateBLE.stopScan();
        }
        // mOrderHandler is set in openLock before the timer is posted, so it is not null here.
        mOrderHandler.setIsOrderEnable(false);

        // BleStatusReceiver maps this status to BT_UNLOCK_OPEN_FAIL for the observers.
        BroadCastUtil.sendBroadCastBLEStatus(mContext, "ble_open_lock_time_out");
        Logger.e(TAG, "BLEController_openLock operateBLETimeOut");
    }


    private ServiceConnection mServiceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The binder is cast to BLEService.LocalBinder to get the service object directly.
            mBleService = ((BLEService.LocalBinder) service).getService();
            mOperateBLE = mBleService.getOperateBLE();

            // Starts whichever order GlobalParams holds, which openLock set to OPEN_LOCK.
            mOperateBLE.bleOrderStart();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Reuses the failed-bind status, which the receiver reports as BT_UNLOCK_OPEN_FAIL.
            BroadCastUtil.sendBroadCastBLEStatus(mContext, "ble_service_open_fail");
        }
    };

    private void bindService() {
        // Avoids a second bind while one is active or pending.
        if (!mIsBindService) {
            Intent intent = new Intent(mContext, BLEService.class);
            mIsBindService = mContext.bindService(intent, mServiceConnection, Context.BIND_AUTO_CREATE);
        }
    }

    private void unBindService() {
        if (mContext != null && mIsBindService) {
            mContext.unbindService(mServiceConnection);
            // Clearing the flag lets a later bindService bind again.
            mIsBindService = false;
        }
    }


    private void registerLockStatusReceiver() {
        Logger.i(TAG, "BLEController registerLockStatusReceiver");
        mReceiver = new BleStatusReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.ofo.bluetooth.status");
        // LocalBroadcastManager delivers only broadcasts sent through it within this process.
        LocalBroadcastManager.getInstance(mContext).registerReceiver(mReceiver, filter);
    }

    private void unRegisterLockStatusReceiver() {
        if (mReceiver != null && mContext != null) {
            // A failed unregister is logged and ignored; mReceiver is cleared either way.
            try {
                LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mReceiver);
            } catch (Exception e) {
                e.printStackTrace();
                Logger.i(TAG, "BleController unRegisterLockStatusReceiver");
            }
        }
        mReceiver = null;
    }


    public void addObserver(Observer observer) {
        mObserverModel.addObserver(observer);
    }

    public void deleteObserver(Observer observer) {
        mObserverModel.deleteObserver(observer);
    }

    // While resetting the password, progress codes are folded into "in progress" (14) and "finished" (16)
    private void sendCallBack(int progress, String reason) {
        // Example: in reset mode BT_UNLOCK_CONNECTED becomes BLE_STATUS_HAND_ING. Codes not listed
        // are dropped, and every code for other orders is passed on unchanged.
        if (OrderType.WRITE_LOCK_PWD.equals(GlobalParams.getTargetOrder())) {
            switch (progress) {
                case CallBackStatus.BT_UNLOCK_SCANNING:
                case CallBackStatus.BT_UNLOCK_SCAN_END:
                case CallBackStatus.BT_UNLOCK_CONNECTED:
                case CallBackStatus.BT_UNLOCK_SERVICE_FOUND:
                    onStatusChanged(CallBackStatus.BLE_STATUS_HAND_ING, reason);
                    break;
                case CallBackStatus.BT_DISCONNECT:
                case CallBackStatus.BT_UNLOCK_OPEN_FAIL:
                case CallBackStatus.BT_LOCK_TYPE_NOT_SUPPORT:
                    onStatusChanged(CallBackStatus.BLE_STATUS_HAND_FAIL, reason);
                    break;
                default:
                    break;
            }
        } else {
            onStatusChanged(progress, reason);
        }
    }

    private void onStatusChanged(int result, String reason) {
        Logger.i(TAG, "bleController onStatusChanged:" + result + ",reason:" + reason);
        // Each observer receives a ResultBean holding the code and the status string.
        BleObserverModel.getInstance().notifyAll(new ResultBean(result, reason));
    }

    public void destroy() {
        stopTimeOutCount();
        // Passing null removes every pending runnable and message, including timeouts that
        // stopTimeOutCount could no longer reach.
        mHandler.removeCallbacksAndMessages(null);
        mHandler = null;
        unRegisterLockStatusReceiver();
        // Unbinding happens before the connection field is nulled because unbindService needs the
        // same connection object.
        unBindService();
        mBleService = null;
        mServiceConnection = null;
        mIsBindService = false;
        if (mOperateBLE != null) {
            mOperateBLE.destroy();
            mOperateBLE = null;
        }
        if (mOrderHandler != null) {
            mOrderHandler.destroy();
        }
        if (mObserverModel != null) {
            mObserverModel.destroy();
        }
    }

    public class BleStatusReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if ("com.ofo.bluetooth.status".equals(action)) {

                String status = intent.getStringExtra("bleStatus");
                Logger.i(TAG, "controller_on Receiver:" + status);
                // The first five statuses fall through to one branch: stop the timer and report
                // BT_UNLOCK_OPEN_FAIL.
                switch (status) {
                    case "ble_params_error":
                    case "ble_not_support_device":
                    case "ble_service_open_fail":
                    case "ble_find_service_fail":

                    case "ble_open_lock_time_out":
                        stopTimeOutCount();
                        sendCallBack(CallBackStatus.BT_UNLOCK_OPEN_FAIL, status);
                        break;
                    case "ble_scan_ing":
                        sendCallBack(CallBackStatus.BT_UNLOCK_SCANNING, status);
                        break;
                    case "ble_scan_end_success":
                        // When the service has not connected, the scan result is ignored and no
                        // callback is sent.
                        if (mOperateBLE != null) {
                            sendCallBack(CallBackStatus.BT_UNLOCK_SCAN_END, status);
                            mOperateBLE.connectDevice();
                        }
                        break;
                    case "ble_connect_fail":
                        sendCallBack(CallBackStatus.BT_DISCONNECT, status);
                        break;
                    case "ble_connect_success":
                        if (mOperateBLE != null) {
                            sendCallBack(CallBackStatus.BT_UNLOCK_CONNECTED, status);
                            mOperateBLE.discoveryService();
                        }
                        break;
                    case "ble_find_service_success":
                        if (mOrderHandler != null) {
                            sendCallBack(CallBackStatus.BT_UNLOCK_SERVICE_FOUND, status);
                            // Hands OperateBLE to the order handler, which carries out the order
                            // kept in GlobalParams.
                            mOrderHandler.start(mOperateBLE);
                        }
                        break;
                    case "ble_not_support_lock":
                        stopTimeOutCount();
                        sendCallBack(CallBackStatus.BT_LOCK_TYPE_NOT_SUPPORT, status);
                        break;
                    case "ble_order_deal_over":
                        // A finished order only stops the timer; no callback is sent from here.
                        stopTimeOutCount();
                        break;
                }
            }
        }
    }


}
