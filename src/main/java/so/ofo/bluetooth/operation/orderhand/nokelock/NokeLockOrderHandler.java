/*
 * Drives one unlock session: fetch a token if none is held, send the open-lock order, and turn the
 * lock's notifications into status callbacks. start either opens notifications and posts a delayed
 * token request, or writes the open-lock order at once when mHasGetToken is set. onDataReceive
 * chains the token reply into the open-lock write and reports open and close results. destroy
 * resets the token flag and cancels the pending post.
 */
package so.ofo.bluetooth.operation.orderhand.nokelock;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.support.annotation.RequiresApi;

import java.util.UUID;

import so.ofo.bluetooth.ContextProvider;
import so.ofo.bluetooth.constants.CallBackStatus;
import so.ofo.bluetooth.constants.Config;
import so.ofo.bluetooth.constants.UUIDS;
import so.ofo.bluetooth.log.Logger;
import so.ofo.bluetooth.operation.ble.OperateBLE;
import so.ofo.bluetooth.operation.orderhand.BaseOrderHandler;
import so.ofo.bluetooth.utils.BroadCastUtil;
import so.ofo.bluetooth.utils.ConvertUtils;

/**
 * 诺可锁指令处理类
 */

@RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
public class NokeLockOrderHandler extends BaseOrderHandler {

    private final String TAG = "NokeLockOrderHandler";
    private Context mContext;

    private TokenOrder mTokenOrder = new TokenOrder();
    private OpenLockOrder mOpenLockOrder = new OpenLockOrder();
    private CloseLockOrder mCloseLockOrder = new CloseLockOrder();

    private Handler mHandler = new Handler();

    /**
     * 是否已经含有Token
     */
    private boolean mHasGetToken = false;

    /**
     * 开始对接设备
     */
    @Override
    public void start(OperateBLE operateBLE) {
        super.start(operateBLE);
        mContext = ContextProvider.getContext();
        if (!mHasGetToken) {

            //通知对接
            mOperateBLE.openNotify(UUIDS.NOKE_LOCK_NOTIFY_SERVICE_UUID, UUIDS.NOKE_LOCK_NOTIFY_CHAR_UUID);

            // The token write runs Config.ORDER_INTERVAL_TIME after the notify request rather than
            // with it; destroy removes this post if it has not yet run.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mOperateBLE.characterWrite(mTokenOrder.getServiceUUID(), mTokenOrder.getCharacterUUID(), mTokenOrder.getOrder());
                }
            }, Config.ORDER_INTERVAL_TIME);
        } else {
            // With a token already held, notifications are not reopened here, and the open-lock
            // frame carries the stored token.
            mOperateBLE.characterWrite(mOpenLockOrder.getServiceUUID(), mOpenLockOrder.getCharacterUUID(), mOpenLockOrder.getOrder());
        }
    }

    /**
     * 接收到数据时的处理方式
     */
    @Override
    public void onDataReceive(Intent intent) {
        super.onDataReceive(intent);
        String status = intent.getStringExtra("bleStatus");
        byte[] values = intent.getByteArrayExtra("bleReturnValue");
        Logger.i(TAG, "status:" + status + ",values:" + ConvertUtils.hexByte2HexStr(values));
        UUID uuid = (UUID) intent.getSerializableExtra("bleReturnCharUUID");


        switch (status) {
            case "ble_character_change":
                // TokenOrder.isMyOrder also stores the token and device details in NokeLockParams,
                // which the open-lock getOrder below reads.
                boolean isTokenOrder = mTokenOrder.isMyOrder(uuid, values);

                if (isTokenOrder) {
                    mHasGetToken = true;
                    Logger.i(TAG, "token get success,and send open lock order");
                    mOperateBLE.characterWrite(mOpenLockOrder.getServiceUUID(), mOpenLockOrder.getCharacterUUID(), mOpenLockOrder.getOrder());
                } else {
                    boolean isOpenLockOrder = mOpenLockOrder.isMyOrder(uuid, values);

                    if (isOpenLockOrder) {
                        // Only the open-lock reply sends this broadcast, and it goes out before
                        // the success or failure callback.
                        BroadCastUtil.sendBroadCastBLEStatus(mContext, "ble_order_deal_over");
                        //开锁完结
                        Logger.i(TAG, "open lock result deal");
                        boolean isOpenLock = mOpenLockOrder.isOpenLock(values);

                        if (isOpenLock) {
                            onStatusChanged(CallBackStatus.BT_UNLOCK_OPEN, null);
                        } else {
                            onStatusChanged(CallBackStatus.BT_UNLOCK_OPEN_FAIL, null);
                        }
                    }


                    // This is checked even after an open-lock match; the prefixes differ, so at
                    // most one of the two matches a given reply.
                    boolean isCloseOder = mCloseLockOrder.isMyOrder(uuid,values);

                    if(isCloseOder) {
                        Logger.i(TAG,"close lock result deal");
                        boolean isCloseLock = mCloseLockOrder.isCloseLock(values);
                        if(isCloseLock) {
                            onStatusChanged(CallBackStatus.BT_LOCK_CLOSE_SUCCESS,null);
                        } else {
                            onStatusChanged(CallBackStatus.BT_LOCK_CLOSE_FAIL,null);
                        }
                    }
                }
                break;
            case "ble_character_read":
                break;
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        // Clearing the flag makes the next start request a fresh token; the token kept in
        // NokeLockParams is left as it is.
        mHasGetToken = false;
        mHandler.removeCallbacksAndMessages(null);
        mHandler = null;
    }
}
