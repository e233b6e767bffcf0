/*
 * String codes for each stage of a Bluetooth LE lock operation: scanning, connecting, finding and
 * opening the service channel, and read or notification data. OperateBLE reports its progress by
 * sending these strings through BroadCastUtil, so every step result it reports is one of these
 * values. Most stages have an in-progress code plus a success code and a failure code.
 */
package so.ofo.bluetooth.constants;

public class BLEStatus {
    //BLE初始态
    public static final String BLE_NOT_SUPPORT_DEVICE = "ble_not_support_device";
    public static final String BLE_ORDER_DEAL_OVER = "ble_order_deal_over";
    public static final String BLE_NOT_SUPPORT_LOCK = "ble_not_support_lock";
    public static final String BLE_PARAMS_ERROR = "ble_params_error";
    public static final String BLE_OPERATE_TIME_OUT = "ble_open_lock_time_out";
    // 正在扫描
    public final static String BLE_SCAN_ING = "ble_scan_ing";
    // 扫描结束，成功
    public final static String BLE_SCAN_END_SUCCESS = "ble_scan_end_success";
    // 正在联接
    public final static String BLE_CONNECTING = "ble_connecting";
    // 连接失败
    public final static String BLE_CONNECT_FAIL = "ble_connect_fail";
    // 连接成功
    public final static String BLE_CONNECT_SUCCESS = "ble_connect_success";
    // 正在发现服务通道
    public final static String BLE_FINDING_SERVICE = "ble_finding_service";
    // 发现服务通道失败
    public final static String BLE_FIND_SERVICE_FAIL = "ble_find_service_fail";
    // 发现服务通道成功
    public static final String BLE_FIND_SERVICE_SUCCESS = "ble_find_service_success";
    // 打开服务通道成功
    public final static String BLE_SERVICE_OPEN_SUCCESS = "ble_service_open_success";
    // 打开服务通道失败
    public final static String BLE_SERVICE_OPEN_FAIL = "ble_service_open_fail";
    //读取服务特征值
    public static final String BLE_CHARACTER_READ = "ble_character_read";
    //特征值变化通知
    public static final String BLE_CHARACTER_CHANGE = "ble_character_change";

}
