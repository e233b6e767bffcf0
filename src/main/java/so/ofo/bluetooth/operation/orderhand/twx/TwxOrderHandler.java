/*
 * Drives one twx lock session over BLE for the target order set in GlobalParams. For OPEN_LOCK it
 * enables notifications on the TX characteristic, sends the token, and on an ok reply sends the
 * unlock and polls lock status each second until N arrives; after that each N schedules another
 * status query one second later, and J reports the lock closed. For WRITE_LOCK_PWD it writes the
 * new password, queries it back and compares the K: reply. Replies arrive as intents through
 * onDataReceive, and each write goes through sendCommand, which is skipped when isOrderEnable()
 * returns false.
 */
package so.ofo.bluetooth.operation.orderhand.twx;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.annotation.RequiresApi;

import so.ofo.bluetooth.ContextProvider;
import so.ofo.bluetooth.GlobalParams;
import so.ofo.bluetooth.constants.CallBackStatus;
import so.ofo.bluetooth.constants.Config;
import so.ofo.bluetooth.constants.UUIDS;
import so.ofo.bluetooth.log.Logger;
import so.ofo.bluetooth.operation.ble.OperateBLE;
import so.ofo.bluetooth.operation.orderhand.BaseOrder;
import so.ofo.bluetooth.operation.orderhand.BaseOrderHandler;
import so.ofo.bluetooth.operation.orderhand.OrderType;
import so.ofo.bluetooth.utils.BroadCastUtil;

@RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
public class TwxOrderHandler extends BaseOrderHandler {
    private String TAG = "TwxOrderHandler";
    private Context mContext;
    private OpenLockOrder mOpenLockOrder;
    private LockStatusOrder mLockStatusOrder;
    private ResetPwdOrder mResetPwdOrder;
    private QueryPwdOrder mQueryPwdOrder;
    private TokenOrder mTokenOrder;
    /**
     * Set by the first N reply and cleared by J; it stops the polling timer from sending, keeps
     * the one-second status loop going, and decides whether J counts as a close.
     */
    private boolean mLockIsOpened;
    private static int ROLL_TIME = 1 * 1000;
    /**
     * The polling timer runs for 35 s with a tick each second, so roughly 35 status queries go out
     * when no N arrives.
     */
    private static int LOCK_STATUS_TIME = 35 * 1000;
    private static int LOCK_STATUS_TIME_STEP = 1 * 1000;
    /**
     * Holds the delayed password query, the delayed timer start and the status-query runnables;
     * destroy removes everything posted on it.
     */
    private final Handler mHandler = new Handler();
    private CountDownTimer mTimer;
    /**
     * Last status-query runnable posted by onOpenLockSuccess, kept so onCloseLockSuccess can
     * remove it.
     */
    private Runnable mRunnable;
    private OrderType mTargetOrder;

    /**
     * Calls super.start first, then creates fresh order objects and starts the unlock or password
     * flow chosen by GlobalParams; any other target order sends nothing.
     */
    @Override
    public void start(OperateBLE operateBLE) {
        super.start(operateBLE);
        mContext = ContextProvider.getContext();
        mTargetOrder = GlobalParams.getTargetOrder();
        mOpenLockOrder = new OpenLockOrder();
        mLockStatusOrder = new LockStatusOrder();
        mResetPwdOrder = new ResetPwdOrder();
        mQueryPwdOrder = new QueryPwdOrder();
        mTokenOrder = new TokenOrder();
        mResetPwdOrder = new ResetPwdOrder();
        if(OrderType.OPEN_LOCK.equals(GlobalParams.getTargetOrder())){
            authToken();
        }else if(OrderType.WRITE_LOCK_PWD.equals(GlobalParams.getTargetOrder())){
            resetPwd();
        }
    }
    /**
     * Writes the new password, then after Config.ORDER_INTERVAL_TIME writes the query; its K:
     * reply reaches onResetPwd through onDataReceive.
     */
    private void resetPwd(){
        if(isOrderEnable()){
            sendCommand(mResetPwdOrder);
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    sendCommand(mQueryPwdOrder);
                }
            },Config.ORDER_INTERVAL_TIME);
        }
    }
    /**
     * Turns on notifications from the TX characteristic so replies reach onDataReceive, and
     * reports BT_UNLOCK_AUTH at once, before the token is written. The delayed token write is
     * posted on a new Handler, not mHandler.
     */
    private void authToken(){
        if(isOrderEnable()){
            mOperateBLE.openNotify(UUIDS.RX_SERVICE_UUID, UUIDS.TX_CHAR_UUID);
            //打开通知后延迟发送令牌命令
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    sendCommand(mTokenOrder);
                }
            }, Config.ORDER_INTERVAL_TIME);
            onStatusChanged(CallBackStatus.BT_UNLOCK_AUTH,null);
        }
    }

    /**
     * Writes the order's bytes to the service and characteristic the order names. getOrder runs
     * twice, once for the log and once for the write, so orders that read GlobalParams build their
     * bytes twice.
     */
    public void sendCommand(BaseOrder order) {
        if(isOrderEnable()){
            Logger.i(TAG, "sendCommand:" + new String(order.getOrder()));
            mOperateBLE.characterWrite(order.getServiceUUID(), order.getCharacterUUID(), order.getOrder());
        }
    }

    /**
     * Only status ble_character_change is acted on. Replies are compared as whole strings in this
     * order: ok, N, J while the lock is marked open, then a K: prefix; anything else is ignored.
     */
    @Override
    public void onDataReceive(Intent intent) {
        if(isOrderEnable()){
            super.onDataReceive(intent);
            byte[] bleReturnBytes = intent.getByteArrayExtra(BroadCastUtil.BLE_RETURN_VALUE_KEY);
            String status = intent.getStringExtra(BroadCastUtil.BLE_STATUS_KEY);
            String bleReturnStr = new String(bleReturnBytes);
            switch (status) {
                case "ble_character_change":
                    Logger.i(TAG, "TWX lock response:" + bleReturnStr);
                    // Token accepted: send the unlock and start polling the lock status until N
                    // arrives.
                    if (Command.TOKEN_OK.equals(bleReturnStr)) {
                        sendOpenLock();
                        checkOpenLockStatus();
                    }
                    //返回N表示开锁成功
                    else if (Command.OPEN_SUCCESS.equals(bleReturnStr)) {
                        onOpenLockSuccess();
                    } else if (mLockIsOpened && Command.LOCK_CLOSE.equals(bleReturnStr)) {
                        onCloseLockSuccess();
                    } else if (mQueryPwdOrder.isMyOrder(null,bleReturnBytes)) {
                        onResetPwd(bleReturnBytes);
                    }
                    break;
            }
        }
    }
    /**
     * Writes the unlock and reports BT_UNLOCK_OPENING; the later N reply is what confirms the
     * open.
     */
    private void sendOpenLock(){
        if(isOrderEnable()){
            sendCommand(mOpenLockOrder);
            onStatusChanged(CallBackStatus.BT_UNLOCK_OPENING, null);
        }
    }

    /**
     * After ORDER_INTERVAL_TIME starts a 35 s countdown that sends a status query each second
     * while mLockIsOpened is false. onOpenLockSuccess cancels it on the first N; onFinish does
     * nothing, so without an N the polling just stops.
     */
    private void checkOpenLockStatus() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mTimer = new CountDownTimer(LOCK_STATUS_TIME, LOCK_STATUS_TIME_STEP) {
                    @Override
                    public void onTick(long miss) {
                        Logger.i(TAG, "checkOpenLockStatus timer onTick:mLockIsOpend:" + mLockIsOpened);
                        if (!mLockIsOpened) {
                            sendCommand(mLockStatusOrder);
                        }
                    }

                    @Override
                    public void onFinish() {
                    }
                }.start();
            }
        }, Config.ORDER_INTERVAL_TIME);
    }
    /**
     * Reports the close, clears the open flag so later J replies are ignored, and removes the
     * pending status query; a query already running finds the flag false and sends nothing.
     */
    private void onCloseLockSuccess(){
        onStatusChanged(CallBackStatus.BT_LOCK_CLOSE_SUCCESS,null);
        mLockIsOpened = false;
        mHandler.removeCallbacks(mRunnable);
    }
    /**
     * Compares the expected password with the text after K:; for expected 1234, reply K:1234
     * succeeds and K:12 fails. A ble_order_deal_over broadcast goes out before either result is
     * reported.
     */
    private void onResetPwd(byte[] bleReturnBytes){
        boolean isSuccess = GlobalParams.getResetPwd().equals(mQueryPwdOrder.getNewSecret(bleReturnBytes));
        Logger.i(TAG, "reSetPwd result:" + isSuccess);
        BroadCastUtil.sendBroadCastBLEStatus(mContext, "ble_order_deal_over");
        if(isSuccess){
            onStatusChanged(CallBackStatus.BLE_STATUS_HAND_OK,null);
        }else{
            onStatusChanged(CallBackStatus.BLE_STATUS_HAND_FAIL,null);
        }

    }
    /**
     * The first N sets the open flag, cancels the polling timer, reports BT_UNLOCK_OPEN and
     * broadcasts ble_order_deal_over; later N replies skip this. Every N posts one status query
     * ROLL_TIME later, so if that reply is N again the queries repeat about once a second until J
     * clears the flag.
     */
    private void onOpenLockSuccess(){
        if (!mLockIsOpened) {
            mLockIsOpened = true;
            if (mTimer != null) {
                mTimer.cancel();
            }
            onStatusChanged(CallBackStatus.BT_UNLOCK_OPEN,null);
            BroadCastUtil.sendBroadCastBLEStatus(mContext, "ble_order_deal_over");
        }
        //辗转一秒后发送查询状态的命令
        mHandler.postDelayed(mRunnable = new Runnable() {
            @Override
            public void run() {
                if (mLockIsOpened) {
                    Logger.i(TAG, "onOpenLockSuccess handler...");
                    sendCommand(mLockStatusOrder);
                }
            }
        }, ROLL_TIME);
    }
    /**
     * Removes all callbacks on mHandler and cancels the polling timer so no delayed query fires
     * after teardown; the token write from authToken sits on its own Handler and is not removed
     * here.
     */
    @Override
    public void destroy() {
        super.destroy();
        mHandler.removeCallbacksAndMessages(null);
        if (mTimer != null) {
            mTimer.cancel();
        }
    }
}
