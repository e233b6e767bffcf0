/*
 * Checks BLE support and adapter state and can switch Bluetooth on; the BLE checks first require
 * API 18, where BluetoothManager exists.
 */
package so.ofo.bluetooth.utils;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

/**
 * BLE 相关功能需要 API 18 及以上，所以需要额外判断版本
 */

public class BleSystemUtils {
    public static boolean isHasBLEFeature(Context context) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 && isHasSystemFeature(context, PackageManager.FEATURE_BLUETOOTH_LE);
    }

    public static boolean isHasSystemFeature(Context context, String name) {
        return context.getPackageManager().hasSystemFeature(name);
    }

    /**
     * Returns null below API 18; otherwise returns the BluetoothManager's adapter, which is null
     * on devices without Bluetooth.
     */
    public static BluetoothAdapter getBluetoothAdapter(Context context) {
        BluetoothAdapter mBluetoothAdapter = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            BluetoothManager mBluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
            mBluetoothAdapter = mBluetoothManager.getAdapter();
        }
        return mBluetoothAdapter;
    }

    /**
     * True only when the BLE feature is present and an adapter exists.
     */
    public static boolean isSupportBLE(Context context) {
        return isHasBLEFeature(context) && getBluetoothAdapter(context) != null;
    }

    public static boolean isBleOpen(Context context) {
        BluetoothAdapter mBluetoothAdapter = getBluetoothAdapter(context);
        return mBluetoothAdapter != null && mBluetoothAdapter.isEnabled();
    }

    /**
     * Requests Bluetooth on without asking the user; enable only starts the switch, so isBleOpen
     * can still be false right after this returns. Does nothing when there is no adapter.
     */
    public static void openBle(Context context) {
        BluetoothAdapter mBluetoothAdapter = getBluetoothAdapter(context);
        if (mBluetoothAdapter != null) {
            mBluetoothAdapter.enable();
        }
    }
}
