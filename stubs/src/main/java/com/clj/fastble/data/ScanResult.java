package com.clj.fastble.data;

import android.bluetooth.BluetoothDevice;

/**
 * Replaces the FastBle library (com.clj.fastble), which no registry here serves: one device seen by
 * a scan.
 */
public class ScanResult {

    private final BluetoothDevice device;

    public ScanResult(BluetoothDevice device) {
        this.device = device;
    }

    public BluetoothDevice getDevice() {
        return device;
    }
}
