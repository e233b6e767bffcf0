/*
 * Sends in-app broadcasts through LocalBroadcastManager on two actions: one carries only a status
 * string, the other a status, the reply bytes and the characteristic UUID. Receivers read extras
 * back with the same key constants, as TwxOrderHandler.onDataReceive does with BLE_STATUS_KEY and
 * BLE_RETURN_VALUE_KEY.
 */
package so.ofo.bluetooth.utils;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import java.util.UUID;

/**
 * 基础广播方法，分为两类:
 * 一类是蓝牙连接状态相关广播
 * 一类是蓝牙订阅返回数据的相关广播
 */

public class BroadCastUtil {
    /**
     * Action and extra-key strings shared by senders and receivers; changing one breaks receivers
     * that still use the old value.
     */
    public static final String BLE_DATA_CHANGE_ACTION = "com.ofo.bluetooth.data";
    public static final String BLE_STATUS_ACTION = "com.ofo.bluetooth.status";
    public static final String BLE_STATUS_KEY = "bleStatus";
    public static final String BLE_RETURN_VALUE_KEY = "bleReturnValue";
    public static final String BLE_RETURN_CHAR_UUID_KEY = "bleReturnCharUUID";


    /**
     * 传递蓝牙的连接状态
     */
    public static void sendBroadCastBLEStatus(Context context, String status) {
        // Delivered only inside this app's process, never to other apps.
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(context);
        Intent localIntent = new Intent();
        localIntent.setAction(BLE_STATUS_ACTION);
        localIntent.putExtra(BLE_STATUS_KEY, status);
        localBroadcastManager.sendBroadcast(localIntent);
    }

    /**
     * 传递蓝牙订阅到的返回数据
     *
     * @param status          蓝牙数据状态
     * @param returnValue     开锁返回的蓝牙值
     * @param returnCharUUID 操作值得特征UUID
     */
    public static void sendBroadCastBLEDataChange(Context context, String status,
                                                  byte[] returnValue, UUID returnCharUUID) {
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(context);
        Intent localIntent = new Intent();
        localIntent.setAction(BLE_DATA_CHANGE_ACTION);
        localIntent.putExtra(BLE_STATUS_KEY, status);
        localIntent.putExtra(BLE_RETURN_VALUE_KEY, returnValue);
        // UUID is Serializable, so it goes in as a serializable extra and must be read back with
        // getSerializableExtra.
        localIntent.putExtra(BLE_RETURN_CHAR_UUID_KEY, returnCharUUID);
        localBroadcastManager.sendBroadcast(localIntent);
    }
}
