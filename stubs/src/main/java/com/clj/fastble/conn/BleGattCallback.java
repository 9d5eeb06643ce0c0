package com.clj.fastble.conn;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;

import com.clj.fastble.data.ScanResult;
import com.clj.fastble.exception.BleException;
import com.clj.fastble.exception.ConnectException;

/**
 * Replaces the FastBle library (com.clj.fastble), which no registry here serves: the stages of one
 * connection. BleManager hands every other GATT event on through BluetoothGattCallback.
 */
public abstract class BleGattCallback extends BluetoothGattCallback {

    public abstract void onFoundDevice(ScanResult scanResult);

    public abstract void onConnecting(BluetoothGatt gatt, int status);

    public abstract void onConnectError(BleException exception);

    public abstract void onConnectSuccess(BluetoothGatt gatt, int status);

    public abstract void onDisConnected(ConnectException exception);
}
