/*
 * Relays Bluetooth adapter state broadcasts to an unlock presenter. When the adapter reports on
 * and the system check agrees, it unregisters itself through the presenter and starts the
 * Bluetooth unlock. When the adapter reports off, it sends the presenter to the password page.
 */
package com.renterio.freego.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.renterio.freego.ApplicationProxy;
import com.renterio.freego.utils.LogUtil;

import so.ofo.bluetooth.utils.BleSystemUtils;

public class BLEStatusReceiver extends BroadcastReceiver {
    private String TAG = "BleUnlockPresenter";
    private BLEUnlockPresenter mPresenter;
    public BLEStatusReceiver() {
    }
    public BLEStatusReceiver(BLEUnlockPresenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        switch (action) {
            case BluetoothAdapter.ACTION_STATE_CHANGED:
                // A missing extra reads as -100; it and the turning states match neither branch
                // and do nothing.
                int bleNewState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -100);
                LogUtil.i(TAG, "blueToothStatue preState:" + intent.getIntExtra(BluetoothAdapter.EXTRA_PREVIOUS_STATE, -100) +
                        ",nowState:" + intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -100));
                // The receiver is unregistered before unlocking, so a repeated ON broadcast cannot
                // start a second unlock through it.
                if (BluetoothAdapter.STATE_ON == bleNewState && BleSystemUtils.isBleOpen(ApplicationProxy.getApplication())) {
                    LogUtil.i(TAG, "blereceiver ble open");
                    mPresenter.unRegistReceiver();
                    mPresenter.unLockWithBle();
                } else if (BluetoothAdapter.STATE_OFF == bleNewState) {
                    LogUtil.i(TAG, "blereceiver ble close");
                    mPresenter.jumpBikePwdPage();
                }
                break;
        }
    }
}
