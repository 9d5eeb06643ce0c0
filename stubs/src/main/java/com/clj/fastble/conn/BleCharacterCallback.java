package com.clj.fastble.conn;

import android.bluetooth.BluetoothGattCharacteristic;

import com.clj.fastble.exception.BleException;

/**
 * Replaces the FastBle library (com.clj.fastble), which no registry here serves: the result of a
 * read, a write or a notification on one characteristic.
 */
public abstract class BleCharacterCallback {

    public abstract void onSuccess(BluetoothGattCharacteristic characteristic);

    public abstract void onFailure(BleException exception);
}
