package com.clj.fastble.exception;

import android.bluetooth.BluetoothGatt;

/**
 * Replaces the FastBle library (com.clj.fastble), which no registry here serves: a connection that
 * failed or was lost, with its gatt.
 */
public class ConnectException extends BleException {

    private final BluetoothGatt bluetoothGatt;

    public ConnectException(BluetoothGatt bluetoothGatt, int gattStatus) {
        super("Gatt Exception Occurred, status " + gattStatus);
        this.bluetoothGatt = bluetoothGatt;
    }

    public BluetoothGatt getBluetoothGatt() {
        return bluetoothGatt;
    }
}
