/*
 * Common base for per-lock-type command handlers. On construction it registers a local broadcast
 * receiver for the data action, and every broadcast it gets is passed to onDataReceive, which
 * subclasses override to react to BLE reads and notifications. start must supply an OperateBLE
 * before commands can go out, and destroy unregisters the receiver and drops that link. Status
 * changes go to all BleObserverModel observers, and an open-lock status is also recorded in
 * GlobalParams.
 */
package so.ofo.bluetooth.operation.orderhand;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import so.ofo.bluetooth.ContextProvider;
import so.ofo.bluetooth.GlobalParams;
import so.ofo.bluetooth.ResultBean;
import so.ofo.bluetooth.constants.CallBackStatus;
import so.ofo.bluetooth.observers.BleObserverModel;
import so.ofo.bluetooth.operation.ble.OperateBLE;

public class BaseOrderHandler {
    //是否能进行蓝牙指令操作
    private boolean isOrderEnable = true;

    protected BleDataChangeReceiver mReceiver;
    protected OperateBLE mOperateBLE;

    public BaseOrderHandler() {
       // Registering here means the handler listens from creation, before start; broadcasts
       // arriving then reach onDataReceive while mOperateBLE is still null.
       registerLockStatusReceiver();
    }

    public void start(OperateBLE operateBLE) {
        mOperateBLE = operateBLE;
    }

    public void onDataReceive(Intent intent) {

    }

    /**
     * 更新锁状态
     *
     * @param status
     * @param remark
     */
    protected void onStatusChanged(int status, String remark) {
        // Only BT_UNLOCK_OPEN sets the global open flag; no status in this method clears it.
        if (CallBackStatus.BT_UNLOCK_OPEN == status) {
            GlobalParams.setIsOpenLock(true);

        }
        BleObserverModel.getInstance().notifyAll(new ResultBean(status, remark));
    }


    private void registerLockStatusReceiver() {
        mReceiver = new BleDataChangeReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.ofo.bluetooth.data");
        LocalBroadcastManager.getInstance(ContextProvider.getContext()).registerReceiver(mReceiver, filter);
    }

    private void unRegisterLockStatusReceiver() {
        // The null check and the reset below let destroy run twice without unregistering a second
        // time.
        if (mReceiver != null)
            LocalBroadcastManager.getInstance(ContextProvider.getContext()).unregisterReceiver(mReceiver);
        mReceiver = null;
    }


    public void setIsOrderEnable(boolean isOrderEnable) {
        this.isOrderEnable = isOrderEnable;
    }

    public boolean isOrderEnable() {
        // Returns false before start has supplied an OperateBLE and after destroy clears it,
        // whatever the flag holds.
        return isOrderEnable && mOperateBLE != null;
    }


    public void destroy() {
        unRegisterLockStatusReceiver();
        mOperateBLE = null;
    }

    public class BleDataChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            onDataReceive(intent);
        }
    }
}
