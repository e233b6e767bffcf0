/*
 * Runs one Bluetooth LE lock operation as separate steps that a caller triggers in order:
 * startScan, connectDevice, discoveryService, then openNotify, characterRead or the characterWrite
 * methods. No method returns a result; each outcome goes out as a BLEStatus broadcast through
 * BroadCastUtil, from the method itself or from the scan and GATT callbacks. The steps share
 * mTargetDevice, which the scan sets and connectDevice needs, and mBluetoothGatt, which
 * connectDevice opens and every later step uses. destroy releases all of it, after which the
 * instance should not be used again.
 */
package so.ofo.bluetooth.operation.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.annotation.RequiresApi;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import so.ofo.bluetooth.ContextProvider;
import so.ofo.bluetooth.DeviceFilter;
import so.ofo.bluetooth.GlobalParams;
import so.ofo.bluetooth.constants.BLEStatus;
import so.ofo.bluetooth.constants.Config;
import so.ofo.bluetooth.log.Logger;
import so.ofo.bluetooth.utils.BleSystemUtils;
import so.ofo.bluetooth.utils.BroadCastUtil;

/**
 * @describe 蓝牙核心逻辑实现
 */
@RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
public class OperateBLE {

    /**
     * Created lazily by registReceiver and kept until unRegistReceiver; hasRegistReceiver records
     * whether it is registered, so repeated scans register it only once.
     */
    private BlueToothReceiver blueToothReceiver;
    private Context mContext;
    private boolean hasRegistReceiver;

    /**
     * Lock found by the last successful scan; connectDevice connects to it and disconnectDevice
     * queries its state, so it must be set before either runs.
     */
    private BluetoothDevice mTargetDevice;
    private BluetoothAdapter mBluetoothAdapter;
    private BluetoothGatt mBluetoothGatt;
    private boolean mIsDeviceConnect = false;//是否已连接设备
    /**
     * True only after onServicesDiscovered reports GATT_SUCCESS. It is cleared on a new
     * connection, a dropped link, a failed discovery and in destroy, so discoveryService can skip
     * repeating discovery on the same connection.
     */
    private boolean mIsServiceDiscover = false;
    /**
     * Built in the constructor, so it posts to the looper of the creating thread; it delays writes
     * after notifications are enabled.
     */
    private Handler mHandler;

    /**
     * Target value that was current when mTargetDevice was found; startScan compares it with the
     * current target to decide whether a new scan is needed.
     */
    private String mHasFoundVal;

    private final String TAG = "OperateBLE";
    /**
     * Client characteristic configuration descriptor; openNotify writes the enable value to it so
     * the lock starts sending notifications.
     */
    private static final UUID CLIENT_CONFIG_UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");


    public OperateBLE() {
        mContext = ContextProvider.getContext();
        mBluetoothAdapter = BleSystemUtils.getBluetoothAdapter(mContext);
        mHandler = new Handler();
    }

    public void bleOrderStart() {
        startScan();
    }

    /**
     * 开始扫描
     */
    public void startScan() {
        // Reuses an earlier result when the same target was already found. With target "A" found
        // before and still requested, BLE_SCAN_END_SUCCESS goes out at once; after the target
        // changes to "B", a new scan runs. GlobalParams.getTargetDeviceVal() must not be null
        // here.
        if (GlobalParams.getTargetDeviceVal().equals(mHasFoundVal) && mTargetDevice != null) {
            BroadCastUtil.sendBroadCastBLEStatus(mContext, BLEStatus.BLE_SCAN_END_SUCCESS);
        } else {
            BroadCastUtil.sendBroadCastBLEStatus(mContext, BLEStatus.BLE_SCAN_ING);
            // Stops any scan still using this callback before starting again, so only the scan
            // with the current lock type's filter is active.
            mBluetoothAdapter.stopLeScan(mLeScanCallback);
            // The scan keeps running until mLeScanCallback finds a match or stopScan or destroy is
            // called.
            mBluetoothAdapter.startLeScan(DeviceFilter.getScanFilter(GlobalParams.getLockType()), mLeScanCallback);
            // Adapter events are watched only once a real scan begins; the call does nothing if
            // the receiver is already registered.
            registReceiver();
        }
    }

    private void registReceiver() {
        if (blueToothReceiver == null) {
            blueToothReceiver = new BlueToothReceiver();
        }
        if (!hasRegistReceiver) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
            filter.addAction(BluetoothAdapter.ACTION_SCAN_MODE_CHANGED);
            filter.addAction(BluetoothDevice.ACTION_FOUND);
            filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
            filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
            mContext.registerReceiver(blueToothReceiver, filter);
            hasRegistReceiver = true;
        }
    }

    /**
     * 注销广播
     */
    private void unRegistReceiver() {
        // Unregisters only when registered and the context remains; an exception from
        // unregisterReceiver is logged and swallowed.
        if (hasRegistReceiver && blueToothReceiver != null && mContext != null) {
            try {
                mContext.unregisterReceiver(blueToothReceiver);
            } catch (Exception e) {
                e.printStackTrace();
                Logger.i(TAG, "OperateBle unRegistReceiver exception");
            }
        }
        // State is reset even when unregistering failed or was skipped, so the next scan creates
        // and registers a fresh receiver.
        hasRegistReceiver = false;
        blueToothReceiver = null;
    }

    /**
     * 停止扫描
     */
    public void stopScan() {
        if (mBluetoothAdapter != null) {
            mBluetoothAdapter.stopLeScan(mLeScanCallback);
        }
    }

    /**
     * 开锁的逻辑是： 先扫描，扫到后，连接服务，然后发现服务
     * 我们这里每一个状态都需要去确认之前的步骤是否正确。
     */
    public void connectDevice() {
        // Reports success at once when already connected to the target; otherwise needs
        // mTargetDevice set by a prior successful scan.
        if (mIsDeviceConnect && mBluetoothGatt != null && mTargetDevice.equals(mBluetoothGatt.getDevice())) {
            BroadCastUtil.sendBroadCastBLEStatus(mContext, BLEStatus.BLE_CONNECT_SUCCESS);
        } else {
            BroadCastUtil.sendBroadCastBLEStatus(mContext, BLEStatus.BLE_CONNECTING);
            // The previous client is released, and its services are discovered anew on the next.
            if (mBluetoothGatt != null) {
                mBluetoothGatt.close();
            }
            mIsServiceDiscover = false;
            // With autoConnect false this makes a single direct attempt; the outcome arrives in
            // onConnectionStateChange as BLE_CONNECT_SUCCESS or BLE_CONNECT_FAIL.
            mBluetoothGatt = mTargetDevice.connectGatt(mContext, false, mGattCallBack);
        }
    }

    /**
     * 发现服务
     */
    public void discoveryService() {
        //若已发现服务，直接返回成功
        if (!mIsServiceDiscover) {
            // Needs mBluetoothGatt from connectDevice; the outcome is broadcast from
            // onServicesDiscovered, not from here.
            BroadCastUtil.sendBroadCastBLEStatus(mContext, BLEStatus.BLE_FINDING_SERVICE);
            mBluetoothGatt.discoverServices();
        } else {
            BroadCastUtil.sendBroadCastBLEStatus(mContext, BLEStatus.BLE_FIND_SERVICE_SUCCESS);
        }
    }

    /**
     * 打开通知特征值
     *
     * @param serviceUUID       服务通道
     * @param characteristicUUID 通知特征
     */
    public void openNotify(UUID serviceUUID, UUID characteristicUUID) {
        // With no client or no matching service this returns without any broadcast, unlike
        // characterRead and characterWrite, which report BLE_FIND_SERVICE_FAIL for a missing
        // service.
        if (mBluetoothGatt != null) {
            BluetoothGattService service = mBluetoothGatt.getService(serviceUUID);
            if (service != null) {
                BluetoothGattCharacteristic characteristic = service.getCharacteristic(characteristicUUID);
                Logger.i("OperateBLE", "OperateBLE_openNotify ServiceUUID:" + serviceUUID + ",characterUUID:" + characteristicUUID);
                // Turns on local delivery to onCharacteristicChanged; the lock sends notifications
                // only after the descriptor write below.
                mBluetoothGatt.setCharacteristicNotification(characteristic, true);
                // Only the client configuration descriptor gets the enable value; GATT takes one
                // write at a time.
                BluetoothGattDescriptor descriptor = characteristic.getDescriptor(CLIENT_CONFIG_UUID);
                if (descriptor != null) {
                    descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                    mBluetoothGatt.writeDescriptor(descriptor);
                }
            }
        }
    }

    /**
     * 读取特征值
     *
     * @param serviceUUID       服务特征
     * @param characteristicUUID 通道
     */
    public void characterRead(UUID serviceUUID, UUID characteristicUUID) {
        // A successful read comes back through onCharacteristicRead as a BLE_CHARACTER_READ
        // broadcast carrying the value and the characteristic UUID.
        if (mBluetoothGatt != null) {
            BluetoothGattService service = mBluetoothGatt.getService(serviceUUID);
            if (service != null) {
                BluetoothGattCharacteristic characteristic = service.getCharacteristic(characteristicUUID);
                mBluetoothGatt.readCharacteristic(characteristic);
            } else {
                BroadCastUtil.sendBroadCastBLEStatus(mContext, BLEStatus.BLE_FIND_SERVICE_FAIL);
            }
        }
    }

    /**
     * 写入特征值，可选先打开通知
     *
     * @param serviceUUID       服务特征圈
     * @param characteristicUUID 打开的通知特征值
     * @param value              写的值
     */
    public void characterWriteWithNotify(UUID serviceUUID, UUID characteristicUUID, byte[] value, boolean isNeedOpenNotify) {
        // A single value goes through the same list path, so it is also written from the timer and
        // not at once.
        List<byte[]> list = new ArrayList<>();
        list.add(value);
        characterWriteWithNotify(serviceUUID, characteristicUUID, list, isNeedOpenNotify);
    }

    /**
     * 写入特征值，可选先打开通知
     *
     * @param serviceUUID             服务特征圈
     * @param characteristicUUID      打开的通知特征值
     * @param valueList               写的值
     * @param isNeedOpenNotify        是否需要打开通知
     */
    public void characterWriteWithNotify(final UUID serviceUUID, final UUID characteristicUUID, final List<byte[]> valueList, boolean isNeedOpenNotify) {
        if (mBluetoothGatt != null) {
            if (isNeedOpenNotify) {
                openNotify(serviceUUID, characteristicUUID);
                // Writes start ORDER_INTERVAL_TIME (300 ms) after the descriptor write is issued,
                // so that write can finish first. Notifications are opened on the same service and
                // characteristic UUIDs that the values are written to.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        characterWrite(serviceUUID, characteristicUUID, valueList);
                    }
                }, Config.ORDER_INTERVAL_TIME);
            } else {
                characterWrite(serviceUUID, characteristicUUID, valueList);
            }
        }
    }

    /**
     * @param serviceUUID             服务特征圈
     * @param characteristicUUID      打开的通知特征值
     * @param valueList               写的值
     */
    public void characterWrite(final UUID serviceUUID, final UUID characteristicUUID, final List<byte[]> valueList) {
        if (mBluetoothGatt != null) {
            // Paces the writes at one per tick, ORDER_INTERVAL_TIME apart, with one spare
            // interval. For three values the timer runs (3 + 1) × 300 = 1200 ms with a tick every
            // 300 ms, and each tick writes the next value until the list is used up.
            CountDownTimer timeCount = new CountDownTimer((valueList.size() + 1) * Config.ORDER_INTERVAL_TIME, Config.ORDER_INTERVAL_TIME) {
                int index = 0;

                @Override
                public void onTick(long millisUntilFinished) {
                    // Ticks after the last value do nothing; index belongs to this timer, so each
                    // call keeps its own count.
                    if (index < valueList.size()) {
                        Logger.i(TAG,"timeCount:"+index);
                        characterWrite(serviceUUID, characteristicUUID, valueList.get(index));
                        index++;
                    }
                }

                @Override
                public void onFinish() {

                }
            };
            //开启计时器
            timeCount.start();
        }
    }

    /**
     * 去写入特征值
     *
     * @param serviceUUID       服务通道名
     * @param characteristicUUID 特征值名
     * @param value      写入内容
     */
    public void characterWrite(UUID serviceUUID, UUID characteristicUUID, byte[] value) {
        // Writes the value in one writeCharacteristic call. No broadcast follows a write, because
        // mGattCallBack handles only connection, discovery, read and change events.
        if (mBluetoothGatt != null) {
            BluetoothGattService service = mBluetoothGatt.getService(serviceUUID);
            if (service != null) {
                BluetoothGattCharacteristic characteristic = service.getCharacteristic(characteristicUUID);
                characteristic.setValue(value);
                mBluetoothGatt.writeCharacteristic(characteristic);
            } else {
                BroadCastUtil.sendBroadCastBLEStatus(mContext, BLEStatus.BLE_FIND_SERVICE_FAIL);
            }
        }
    }


    /**
     * 扫描回调
     */
    private BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {
        // Called for each advertisement while scanning; DeviceFilter decides from the lock type
        // and the target value whether this device is the wanted lock.
        @Override
        public void onLeScan(BluetoothDevice btDevice, int rssi, byte[] scanRecord) {
            Logger.i(TAG, "onLeScan_mac:" + btDevice.getAddress() + ",name:" + btDevice.getName());
            if (DeviceFilter.isTargetDevice(GlobalParams.getLockType(), GlobalParams.getTargetDeviceVal(), btDevice)) {
                // Scanning stops at the first match so later results cannot replace the device.
                // The device and its target value are stored before success is broadcast, because
                // startScan and connectDevice read them.
                stopScan();
                mTargetDevice = btDevice;
                mHasFoundVal = GlobalParams.getTargetDeviceVal();
                BroadCastUtil.sendBroadCastBLEStatus(mContext, BLEStatus.BLE_SCAN_END_SUCCESS);
            }
        }
    };

    /**
     * 蓝牙连接回调
     */
    private final BluetoothGattCallback mGattCallBack = new BluetoothGattCallback() {
        // STATE_CONNECTED marks the link as up; every other new state, including a failed attempt,
        // clears both flags and reports BLE_CONNECT_FAIL.
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            super.onConnectionStateChange(gatt, status, newState);
            Log.i(TAG, "onConnectionStateChange newState:" + newState);
            //连接已经建立
            if (BluetoothProfile.STATE_CONNECTED == newState) {
                BroadCastUtil.sendBroadCastBLEStatus(mContext, BLEStatus.BLE_CONNECT_SUCCESS);
                mIsDeviceConnect = true;
            } else {
                // A failed attempt or a dropped link ends the operation, and the services are gone.
                mIsDeviceConnect = false;
                mIsServiceDiscover = false;
                BroadCastUtil.sendBroadCastBLEStatus(mContext, BLEStatus.BLE_CONNECT_FAIL);
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            super.onServicesDiscovered(gatt, status);
            Log.i(TAG, "onServicesDiscovered");
            // A non-success status resets the flag so the next discoveryService call retries
            // discovery.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                mIsServiceDiscover = true;
                BroadCastUtil.sendBroadCastBLEStatus(mContext, BLEStatus.BLE_FIND_SERVICE_SUCCESS);
            } else {
                mIsServiceDiscover = false;
                BroadCastUtil.sendBroadCastBLEStatus(mContext, BLEStatus.BLE_FIND_SERVICE_FAIL);
            }
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            super.onCharacteristicRead(gatt, characteristic, status);
            Log.i(TAG, "onCharacteristicRead");
            // Only a successful read is forwarded; a failed one is left to the operation's timeout.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                BroadCastUtil.sendBroadCastBLEDataChange(mContext, BLEStatus.BLE_CHARACTER_READ, characteristic.getValue(), characteristic.getUuid());
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            super.onCharacteristicChanged(gatt, characteristic);
            Log.i(TAG, "onCharacteristicChanged");
            // Every notification from a characteristic enabled by openNotify is forwarded as
            // BLE_CHARACTER_CHANGE with its bytes and UUID.
            BroadCastUtil.sendBroadCastBLEDataChange(mContext, BLEStatus.BLE_CHARACTER_CHANGE, characteristic.getValue(), characteristic.getUuid());
        }
    };

    /**
     * Watches adapter broadcasts while an operation is active; only ACTION_STATE_CHANGED can lead
     * to a status broadcast, and the other actions are only logged.
     */
    private class BlueToothReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Log.i(TAG, "receiver action:" + action);
            switch (action) {
                case BluetoothAdapter.ACTION_STATE_CHANGED:
                    Log.i(TAG, "1_blueToothStatue isBlueToothEnable" + mBluetoothAdapter.isEnabled() + ",isLockOpen:" + GlobalParams.isOpenLock());
                    //更新蓝牙状态
                    if (!mBluetoothAdapter.isEnabled() && !GlobalParams.isOpenLock()) {
                        // Turning the adapter off while GlobalParams.isOpenLock() is false is
                        // reported as BLE_CONNECT_FAIL, the same status a dropped link gives.
                        BroadCastUtil.sendBroadCastBLEStatus(mContext, BLEStatus.BLE_CONNECT_FAIL);
                    }
                    break;
                case BluetoothAdapter.ACTION_SCAN_MODE_CHANGED:
                    Log.i(TAG, "2_scan model changed:" + mBluetoothAdapter.getScanMode());
                    break;
                case BluetoothDevice.ACTION_FOUND:
                    Log.i(TAG, "3_device:" + String.valueOf(intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE)));
                    break;
                case BluetoothAdapter.ACTION_DISCOVERY_STARTED:
                    Log.i(TAG, "4_discoverstarted:");
                    break;
                case BluetoothAdapter.ACTION_DISCOVERY_FINISHED:
                    Log.i(TAG, "55_discoverfinish:");
                    break;
                default:
                    break;
            }
        }
    }


    /**
     * Called only from destroy. It needs mTargetDevice, which is set whenever mBluetoothGatt
     * exists because connectDevice builds the client from it.
     */
    private void disconnectDevice() {
        if (mBluetoothGatt != null) {
            BluetoothManager bluetoothManager = (BluetoothManager) mContext.getSystemService(Context.BLUETOOTH_SERVICE);

            // Asks the system for the current GATT state, so disconnect is sent only to a link
            // that is not already down or going down.
            int connectionState = bluetoothManager.getConnectionState(mTargetDevice, BluetoothProfile.GATT);
            if (connectionState != BluetoothProfile.STATE_DISCONNECTED && connectionState != BluetoothProfile.STATE_DISCONNECTING) {
                Logger.i("OperateBLE", "OperateBLE disconnect...");
                mBluetoothGatt.disconnect();
            }
            // The client is closed in every case to release it, whatever the link state was.
            mBluetoothGatt.close();
        }
    }

    /**
     * 释放蓝牙相关资源
     */
    public void destroy() {
        // Scanning and the receiver are stopped before the adapter and context they use are set to
        // null.
        stopScan();
        unRegistReceiver();
        GlobalParams.clear();

        disconnectDevice();
        mIsServiceDiscover = false;

        mLeScanCallback = null;
        mBluetoothAdapter = null;
        mContext = null;
        // Drops any delayed write still pending from characterWriteWithNotify, so it does not run
        // after destroy.
        mHandler.removeCallbacksAndMessages(null);
        mHandler = null;
        mTargetDevice = null;
        mBluetoothGatt = null;
    }

}
