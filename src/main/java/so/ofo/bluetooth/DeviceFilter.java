/*
 * Static helpers that decide which devices a lock scan looks for. getScanFilter gives the
 * advertised service UUIDs the scan should filter on for a lock type, and isTargetDevice compares
 * each scanned device with the caller's target value.
 */
package so.ofo.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.text.TextUtils;

import java.util.UUID;

import so.ofo.bluetooth.constants.LockType;
import so.ofo.bluetooth.constants.UUIDS;

/**
 * ble device filter
 */

public class DeviceFilter {

    /**
     * 扫描设备指定广播服务的UUID
     *
     * @param type 设备类型
     */
    public static UUID[] getScanFilter(int type) {
        // Stays null for LOCK_MR_ZHANG and for unknown types, meaning there is no UUID filter.
        UUID[] filter = null;
        switch (type) {
            case LockType.LOCK_TWX:
                filter = new UUID[]{UUIDS.TWX_FILTER_UUID};
                break;
            case LockType.LOCK_NOKE_LOCK:
                filter = new UUID[]{UUIDS.NOKE_LOCK_FILTER_UUID};
                break;
            case LockType.LOCK_MR_ZHANG:
                filter = null;
                break;
            default:
                break;
        }
        return filter;
    }


    /**
     * 判断是否为目标锁
     *
     * @param type      设备类型
     * @param macAddress 目标锁的mac地址（类型7为设备名）
     * @param device    扫描到的device
     */
    public static boolean isTargetDevice(int type, String macAddress, BluetoothDevice device) {
        boolean result = false;
        if (!TextUtils.isEmpty(macAddress) && device != null) {
            String address;
            switch (type) {
                case LockType.LOCK_MR_ZHANG:
                    // For this type the target is the device name; a device without a name gives
                    // null, and the match fails.
                    address = device.getName();
                    break;
                default:
                    // Colons are removed, so "AA:BB:CC:DD:EE:FF" matches the target
                    // "AABBCCDDEEFF"; the comparison is case-sensitive.
                    address = device.getAddress().replace(":", "");
                    break;
            }

            result = macAddress.equals(address);
        }
        return result;
    }
}
