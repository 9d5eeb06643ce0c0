/*
 * Keeps one scan and one current connection at a time. A scan records each newly seen address in
 * arrival order. When its main-looper timeout fires, it stops the scan and hands every collected
 * result to the scan callback. A connection becomes current when it reports connected, and service
 * discovery starts then. Losing it clears the current gatt and every pending characteristic
 * callback. Reads, writes and notification switches need a current gatt whose discovered services
 * hold the characteristic, and otherwise report failure to a non-null callback. Their results find
 * their callback again by operation name plus characteristic UUID.
 */
package com.clj.fastble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.clj.fastble.conn.BleCharacterCallback;
import com.clj.fastble.conn.BleGattCallback;
import com.clj.fastble.data.ScanResult;
import com.clj.fastble.exception.BleException;
import com.clj.fastble.exception.ConnectException;
import com.clj.fastble.scan.ListScanCallback;
import com.clj.fastble.utils.BleLog;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Replaces the FastBle library (com.clj.fastble), which no registry here serves. It scans, connects
 * and talks to one current GATT connection on Android's own BluetoothAdapter and BluetoothGatt.
 * Results of reads, writes and notifications reach the BleCharacterCallback given for that
 * characteristic.
 */
public class BleManager {

    private static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    private final Context context;
    private final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, BleCharacterCallback> characterCallbacks = new HashMap<>();
    private final Map<String, ScanResult> scanResults = new LinkedHashMap<>();
    private ListScanCallback listScanCallback;
    private BluetoothGatt gatt;

    private final ScanCallback scanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, android.bluetooth.le.ScanResult result) {
            String address = result.getDevice().getAddress();
            if (listScanCallback != null && !scanResults.containsKey(address)) {
                ScanResult scanResult = new ScanResult(result.getDevice());
                scanResults.put(address, scanResult);
                listScanCallback.onScanning(scanResult);
            }
        }
    };

    private final Runnable scanTimeout = () -> {
        ListScanCallback callback = listScanCallback;
        cancelScan();
        callback.onScanComplete(scanResults.values().toArray(new ScanResult[0]));
    };

    public BleManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public void enableBluetooth() {
        if (adapter != null) {
            adapter.enable();
        }
    }

    /**
     * Returns false when no scan can start: no adapter, Bluetooth off, or a scan already running.
     */
    public boolean scanDevice(ListScanCallback callback) {
        BluetoothLeScanner scanner = adapter == null ? null : adapter.getBluetoothLeScanner();
        if (scanner == null || !adapter.isEnabled() || listScanCallback != null) {
            return false;
        }
        listScanCallback = callback;
        scanResults.clear();
        handler.postDelayed(scanTimeout, callback.getTimeoutMillis());
        scanner.startScan(scanCallback);
        return true;
    }

    public void cancelScan() {
        handler.removeCallbacks(scanTimeout);
        if (listScanCallback != null) {
            listScanCallback = null;
            BluetoothLeScanner scanner = adapter.getBluetoothLeScanner();
            if (scanner != null) {
                scanner.stopScan(scanCallback);
            }
        }
    }

    public void connectDevice(ScanResult scanResult, boolean autoConnect, final BleGattCallback callback) {
        callback.onFoundDevice(scanResult);
        BluetoothGatt newGatt = scanResult.getDevice().connectGatt(context, autoConnect, new BluetoothGattCallback() {
            private boolean connected;

            @Override
            public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
                if (BleLog.isPrint) {
                    Log.i("BleManager", gatt.getDevice().getAddress() + " state " + newState + ", status " + status);
                }
                if (newState == BluetoothProfile.STATE_CONNECTED) {
                    connected = true;
                    BleManager.this.gatt = gatt;
                    callback.onConnectSuccess(gatt, status);
                    if (!gatt.discoverServices()) {
                        callback.onConnectError(new ConnectException(gatt, status));
                    }
                } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                    if (BleManager.this.gatt == gatt) {
                        BleManager.this.gatt = null;
                        characterCallbacks.clear();
                    }
                    gatt.close();
                    if (connected) {
                        callback.onDisConnected(new ConnectException(gatt, status));
                    } else {
                        callback.onConnectError(new ConnectException(gatt, status));
                    }
                    connected = false;
                }
            }

            @Override
            public void onServicesDiscovered(BluetoothGatt gatt, int status) {
                callback.onServicesDiscovered(gatt, status);
            }

            @Override
            public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
                report("read", characteristic, status);
                callback.onCharacteristicRead(gatt, characteristic, status);
            }

            @Override
            public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
                report("write", characteristic, status);
                callback.onCharacteristicWrite(gatt, characteristic, status);
            }

            @Override
            public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
                report("notify", characteristic, BluetoothGatt.GATT_SUCCESS);
                callback.onCharacteristicChanged(gatt, characteristic);
            }

            @Override
            public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
                callback.onDescriptorWrite(gatt, descriptor, status);
            }
        });
        if (newGatt == null) {
            callback.onConnectError(new BleException("connectGatt failed"));
        } else {
            callback.onConnecting(newGatt, BluetoothGatt.GATT_SUCCESS);
        }
    }

    public void readDevice(String serviceUuid, String characterUuid, BleCharacterCallback callback) {
        BluetoothGattCharacteristic characteristic = find(serviceUuid, characterUuid, callback);
        if (characteristic != null) {
            characterCallbacks.put("read" + characteristic.getUuid(), callback);
            if (!gatt.readCharacteristic(characteristic)) {
                callback.onFailure(new BleException("read failed to start"));
            }
        }
    }

    public boolean writeDevice(String serviceUuid, String characterUuid, byte[] data, BleCharacterCallback callback) {
        BluetoothGattCharacteristic characteristic = find(serviceUuid, characterUuid, callback);
        if (characteristic == null) {
            return false;
        }
        characterCallbacks.put("write" + characteristic.getUuid(), callback);
        characteristic.setValue(data);
        if (!gatt.writeCharacteristic(characteristic)) {
            callback.onFailure(new BleException("write failed to start"));
            return false;
        }
        return true;
    }

    public void notify(String serviceUuid, String characterUuid, BleCharacterCallback callback) {
        enableNotification(serviceUuid, characterUuid, callback, BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
    }

    public void indicate(String serviceUuid, String characterUuid, BleCharacterCallback callback) {
        enableNotification(serviceUuid, characterUuid, callback, BluetoothGattDescriptor.ENABLE_INDICATION_VALUE);
    }

    public void stopNotify(String serviceUuid, String characterUuid) {
        enableNotification(serviceUuid, characterUuid, null, BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
    }

    public void stopIndicate(String serviceUuid, String characterUuid) {
        stopNotify(serviceUuid, characterUuid);
    }

    public void closeBluetoothGatt() {
        if (gatt != null) {
            BluetoothGatt closing = gatt;
            closing.disconnect();
            closing.close();
        }
    }

    /**
     * Switches notifications of one characteristic on or off (callback null), in the gatt and in
     * its client configuration descriptor.
     */
    private void enableNotification(String serviceUuid, String characterUuid, BleCharacterCallback callback, byte[] descriptorValue) {
        BluetoothGattCharacteristic characteristic = find(serviceUuid, characterUuid, callback);
        if (characteristic == null) {
            return;
        }
        String key = "notify" + characteristic.getUuid();
        if (!gatt.setCharacteristicNotification(characteristic, callback != null)) {
            if (callback != null) {
                callback.onFailure(new BleException("notification not allowed for " + characterUuid));
            }
            return;
        }
        if (callback != null) {
            characterCallbacks.put(key, callback);
        } else {
            characterCallbacks.remove(key);
        }
        BluetoothGattDescriptor descriptor = characteristic.getDescriptor(CLIENT_CONFIG);
        if (descriptor != null) {
            descriptor.setValue(descriptorValue);
            gatt.writeDescriptor(descriptor);
        }
    }

    private BluetoothGattCharacteristic find(String serviceUuid, String characterUuid, BleCharacterCallback callback) {
        String error;
        BluetoothGattCharacteristic characteristic = null;
        if (gatt == null) {
            error = "no connection";
        } else {
            BluetoothGattService service = gatt.getService(UUID.fromString(serviceUuid));
            if (service == null) {
                error = "service not found: " + serviceUuid;
            } else {
                characteristic = service.getCharacteristic(UUID.fromString(characterUuid));
                error = "characteristic not found: " + characterUuid;
            }
        }
        if (characteristic == null && callback != null) {
            callback.onFailure(new BleException(error));
        }
        return characteristic;
    }

    /**
     * A read or write reports once; a notification keeps its callback until stopped.
     */
    private void report(String operation, BluetoothGattCharacteristic characteristic, int status) {
        String key = operation + characteristic.getUuid();
        BleCharacterCallback callback = operation.equals("notify") ? characterCallbacks.get(key) : characterCallbacks.remove(key);
        if (callback == null) {
            return;
        }
        if (status == BluetoothGatt.GATT_SUCCESS) {
            callback.onSuccess(characteristic);
        } else {
            callback.onFailure(new BleException(operation + " failed, status " + status));
        }
    }
}
