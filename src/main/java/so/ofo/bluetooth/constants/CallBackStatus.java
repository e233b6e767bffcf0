package so.ofo.bluetooth.constants;

/**
 * Integer codes for callbacks; values 1 to 16 are distinct and must stay so because callers switch
 * on them.
 */
public class CallBackStatus {

    /**
     * Unlock progress 1 to 6: scanning, lock found, connected, services found, key or token
     * exchange begun, open order sent; keep their numbers fixed since other code may depend on them.
     */
    public final static int BT_UNLOCK_SCANNING = 1;
    public final static int BT_UNLOCK_SCAN_END = 2;
    public final static int BT_UNLOCK_CONNECTED = 3;
    public final static int BT_UNLOCK_SERVICE_FOUND = 4;
    public final static int BT_UNLOCK_AUTH = 5;
    public final static int BT_UNLOCK_OPENING = 6;
    /**开锁成功**/
    public final static int BT_UNLOCK_OPEN = 7;
    // 连接断开(主动)
    public final static int BT_DISCONNECT = 8;
    // 本次蓝牙开锁流程结束
    public final static int BT_END_PROGRESS = 9;
    // 开锁失败
    public final static int BT_UNLOCK_OPEN_FAIL = 10;
    // 关锁成功
    public final static int BT_LOCK_CLOSE_SUCCESS = 11;
    // 关锁失败
    public final static int BT_LOCK_CLOSE_FAIL = 12;
    // 锁类型不支持
    public final static int BT_LOCK_TYPE_NOT_SUPPORT = 13;
    //开关锁点握手中
    public final static int BLE_STATUS_HAND_ING = 14;
    //开关锁点握手成功
    public final static int BLE_STATUS_HAND_OK = 15;
    //开关锁点握手失败
    public final static int BLE_STATUS_HAND_FAIL = 16;



}
