/*
 * Runs the MrZhang unlock sequence as a chain of BLE events. start reads the key characteristic;
 * when that read returns, the key is stored globally, an auth status is reported and the four open
 * frames are written with notifications. The open reply is decrypted to report success or failure,
 * and then notifications on the close characteristic are enabled. A close report that decrypts to
 * success triggers a reset write and a close-success status. Each step starts only from the
 * previous step's broadcast, which keeps the order read, open, close, reset.
 */
package so.ofo.bluetooth.operation.orderhand.mrzhang;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.Log;

import java.util.List;
import java.util.UUID;

import so.ofo.bluetooth.ContextProvider;
import so.ofo.bluetooth.GlobalParams;
import so.ofo.bluetooth.constants.CallBackStatus;
import so.ofo.bluetooth.log.Logger;
import so.ofo.bluetooth.operation.ble.OperateBLE;
import so.ofo.bluetooth.operation.orderhand.BaseOrderHandler;
import so.ofo.bluetooth.operation.orderhand.OrderType;
import so.ofo.bluetooth.utils.BroadCastUtil;

@RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
public class MrZhangOrderHandler extends BaseOrderHandler {

    //mr_zhang协议:开锁,获取密钥,蓝牙收到关锁信息后需要重新发送reset命令
    private String TAG = "MrZhangOrderHandler";

    private Context mContext;
    private OrderType mTargetOrder;

    private OpenLockOrder mOpenLockOrder;
    private CloseLockOrder mCloseLockOrder;
    private SecretKeyOrder mSecretKeyOrder;
    private ResetOrder mResetOrder;

    @Override
    public void start(OperateBLE operateBLE) {
        super.start(operateBLE);
        mContext = ContextProvider.getContext();
        mTargetOrder = GlobalParams.getTargetOrder();
        mOpenLockOrder = new OpenLockOrder();
        mCloseLockOrder = new CloseLockOrder();
        mSecretKeyOrder = new SecretKeyOrder();
        mResetOrder = new ResetOrder();
        // The key must be read first, because the open, close and reset orders all encrypt or
        // decrypt with the global local key.
        getSecretKey();

    }

    private void getSecretKey()
    {
        Logger.i(TAG,"getSecretKey");
        UUID serviceUUID = mSecretKeyOrder.getServiceUUID();
        UUID characterUUID = mSecretKeyOrder.getCharacterUUID();
        // Only issues the read; the value arrives later as a ble_character_read broadcast handled
        // in onDataReceive.
        mOperateBLE.characterRead(serviceUUID, characterUUID);
    }

    private void openLock() {

        List<byte[]> orderList = mOpenLockOrder.getOrders();
        mOperateBLE.characterWriteWithNotify(mOpenLockOrder.getServiceUUID(),mOpenLockOrder.getCharacterUUID(),orderList, mOpenLockOrder.isNeedOpenNotify());
        // After the first write notifications count as already on, so another openLock on these
        // same objects asks OperateBLE not to enable them again.
        mOpenLockOrder.setIsNeedOpenNotify(false);

    }


    private void resetLock()
    {
        Logger.i(TAG,"OperateBLE_resetLock.");
        byte[] resetByte =  mResetOrder.getOrder();
        mOperateBLE.characterWrite(mResetOrder.getServiceUUID(),mResetOrder.getCharacterUUID(),resetByte);
    }


    public void onDataReceive(Intent intent) {
        super.onDataReceive(intent);
        String status = intent.getStringExtra("bleStatus");
        byte[] resultByte = null;
        // The bleStatus extra must be present, since switching on a null String throws
        // NullPointerException; statuses other than the two cases are ignored.
        switch (status) {
            case "ble_character_read":
                UUID readCharUUID = (UUID) intent.getSerializableExtra("bleReturnCharUUID");
                // resultByte is still null here, so the match rests only on the characteristic
                // UUID.
                if (mSecretKeyOrder.isMyOrder(readCharUUID,resultByte)) {
                    //读取密钥成功
                    byte[] localKey = intent.getByteArrayExtra("bleReturnValue");
                    // Stored before openLock so that getOrders encrypts with the key just read.
                    GlobalParams.setLocalKey(localKey);
                    Log.i(TAG, "BLEController localKey received");
                    onStatusChanged(CallBackStatus.BT_UNLOCK_AUTH, null);
                    //读取密钥成功后 开锁
                    openLock();
                }
                break;
            case "ble_character_change":
                UUID changeCharUUID = (UUID) intent.getSerializableExtra("bleReturnCharUUID");
                resultByte = intent.getByteArrayExtra("bleReturnValue");
                if(mOpenLockOrder.isMyOrder(changeCharUUID,resultByte)) {
                    //判断是否开锁成功
                    BroadCastUtil.sendBroadCastBLEStatus(mContext, "ble_order_deal_over");
                    boolean isOpenSuccess = mOpenLockOrder.isOpen(resultByte);
                    Logger.i(TAG, "openLock return:" + isOpenSuccess);
                    if (isOpenSuccess) {
                        onStatusChanged(CallBackStatus.BT_UNLOCK_OPEN, null);
                    } else {
                        onStatusChanged(CallBackStatus.BT_UNLOCK_OPEN_FAIL, null);
                    }
                    // A new CloseLockOrder is built only for its UUIDs, which are the same as
                    // those of mCloseLockOrder.
                    CloseLockOrder closeLockOrder =   new CloseLockOrder();
                    mOperateBLE.openNotify(closeLockOrder.getServiceUUID(),closeLockOrder.getCharacterUUID());
                }
                else if(mCloseLockOrder.isMyOrder(changeCharUUID,resultByte))
                {
                    boolean isCloseSuccess = mCloseLockOrder.isCloseLock(resultByte);
                    Logger.i(TAG, "closeLock return," + isCloseSuccess);
                    if (isCloseSuccess) {
                        //收到正确的close指令,需要发送复位指令
                        resetLock();
                        //发送关锁成功消息
                        onStatusChanged(CallBackStatus.BT_LOCK_CLOSE_SUCCESS, null);
                    }
                    else
                    {
                        onStatusChanged(CallBackStatus.BT_LOCK_CLOSE_FAIL, null);
                    }
                }
                break;
        }

    }

    public void destroy()
    {
        super.destroy();
        // Runs after the base class has unregistered the receiver and dropped OperateBLE; the
        // command objects are kept.
        mTargetOrder = null;
    }
}
