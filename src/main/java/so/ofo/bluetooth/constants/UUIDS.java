/*
 * Bluetooth LE UUIDs for each lock type, used to filter scans and to reach the services and
 * characteristics for notifications, reads and writes. Several names are aliases of one value, so
 * a scan filter and a service, or two operations, share a single UUID.
 */
package so.ofo.bluetooth.constants;

import java.util.UUID;

/**
 * @describe 各类型锁的UUID
 */
public class UUIDS {

    //=============以下为同位素专用UUID=================
    public static UUID TWX_UUID = UUID.fromString("89560001-b5a3-f393-e0a9-e50e24dcca9e");
    /**
     * Scanning filters on the same UUID that names the data service.
     */
    public static final UUID TWX_FILTER_UUID = TWX_UUID;
    public static final UUID RX_SERVICE_UUID = TWX_UUID;
    /**
     * RX and TX are two characteristics inside that one service.
     */
    public static final UUID RX_CHAR_UUID = UUID.fromString("89560002-b5a3-f393-e0a9-e50e24dcca9e");
    public static final UUID TX_CHAR_UUID = UUID.fromString("89560003-b5a3-f393-e0a9-e50e24dcca9e");

    //=============以下为米兆钟专用UUID=================
    public static final UUID MR_ZH_UUID = UUID.fromString("0000800c-0000-1000-8000-00805f9b34fb");
    public static final UUID MR_ZH_FILTER_UUID = MR_ZH_UUID;
    //获取秘钥
    public static final UUID MR_ZH_SECRET_KEY_SERVICE_UUID = UUID.fromString("00006613-0000-1000-8000-00805f9b34fb");
    /**
     * Key retrieval uses its own service, separate from the service that opens and closes the
     * lock.
     */
    public static final UUID MR_ZH_SECRET_KEY_CHAR_UUID = UUID.fromString("00003306-0000-1000-8000-00805f9b34fb");
    //开锁
    public static final UUID MR_ZH_OPEN_LOCK_SERVICE_UUID = MR_ZH_UUID;
    public static final UUID MR_ZH_OPEN_LOCK_CHAR_UUID = UUID.fromString("0000800d-0000-1000-8000-00805f9b34fb");
    //关锁
    public static final UUID MR_ZH_CLOSE_LOCK_SERVICE_UUID = MR_ZH_UUID;
    public static final UUID MR_ZH_CLOSE_LOCK_CHAR_UUID = UUID.fromString("0000800e-0000-1000-8000-00805f9b34fb");

    //重置
    public static final UUID MR_ZH_RESET_SERVICE_UUID = MR_ZH_CLOSE_LOCK_SERVICE_UUID;
    /**
     * Reset reuses the close-lock service and characteristic, so it writes to the same place as
     * closing does.
     */
    public static final UUID MR_ZH_RESET_LOCK_CHAR_UUID = MR_ZH_CLOSE_LOCK_CHAR_UUID;

    //=============以下为迅行锁专用UUID=================
    public static final UUID NOKE_LOCK_UUID = UUID.fromString("0000fee7-0000-1000-8000-00805f9b34fb");
    public static final UUID NOKE_LOCK_FILTER_UUID = NOKE_LOCK_UUID;
    public static final UUID NOKE_LOCK_NOTIFY_SERVICE_UUID = NOKE_LOCK_UUID;
    /**
     * Notifications and commands share the one service but use separate characteristics.
     */
    public static final UUID NOKE_LOCK_NOTIFY_CHAR_UUID = UUID.fromString("000036f6-0000-1000-8000-00805f9b34fb");
    public static final UUID NOKE_LOCK_SERVICE_UUID = NOKE_LOCK_UUID;
    public static final UUID NOKE_LOCK_CHAR_UUID = UUID.fromString("000036f5-0000-1000-8000-00805f9b34fb");

}
