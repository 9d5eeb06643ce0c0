/*
 * Wraps a fastble BleManager in a bound Android service that scans for peripherals, connects to
 * them and sends line-terminated text commands to every connection whose services have been
 * discovered. A client binds, takes the instance from BluetoothBinder.getService, installs a
 * Callback for scan and connect progress and optionally a Callback2 for disconnects, then calls
 * scanDevice and connectDevice with a chosen ScanResult. Library callbacks are forwarded to these
 * listeners through runOnMainThread. gattList is the shared state behind ifConnected and sendCmd:
 * it is created and filled only in onServicesDiscovered, and this class shrinks it only through
 * the removeGatt overloads and removeAllGatt.
 */
package com.gartera.massagerCN;

import android.app.Service;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.gartera.massagerCN.utils.HexUtil;
import com.clj.fastble.BleManager;
import com.clj.fastble.conn.BleCharacterCallback;
import com.clj.fastble.conn.BleGattCallback;
import com.clj.fastble.data.ScanResult;
import com.clj.fastble.exception.BleException;
import com.clj.fastble.exception.ConnectException;
import com.clj.fastble.scan.ListScanCallback;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;

public class BluetoothService extends Service {
    private BleManager bleManager;

    public BluetoothBinder mBinder = new BluetoothBinder();
    /**
     * Bound to the main looper, so anything posted here runs on the UI thread; runOnMainThread is
     * its only user.
     */
    private Handler threadHandler = new Handler(Looper.getMainLooper());
    /**
     * Single listener slots: setting one replaces the previous listener, and onDestroy nulls both
     * so runnables still queued at that point skip the calls.
     */
    private Callback mCallback = null;
    private Callback2 mCallback2 = null;


    /**
     * name and mac come from onFoundDevice, gatt from onServicesDiscovered; resetInfo clears all
     * three at the start of every scan.
     */
    private String name;
    private String mac;
    private BluetoothGatt gatt;

    //蓝牙设备
    private BluetoothGattService service;
    //蓝牙特征值
    private BluetoothGattCharacteristic characteristic;
    //特征值投订阅检查
    private int charaProp;
    /**
     * Stays null until the first onServicesDiscovered; the contains check there keeps each
     * BluetoothGatt in it at most once.
     */
    private List<BluetoothGatt> gattList;

    /**
     * True only after at least one connection has completed service discovery and has not been
     * removed; a disconnect callback does not remove entries here, only the removeGatt overloads
     * and removeAllGatt do.
     */
    public boolean ifConnected() {
        return gattList != null && gattList.size() > 0;
    }

    /**
     * Returns the live list, not a copy, so changes made through it change what sendCmd writes to.
     */
    public List<BluetoothGatt> getGattList() {
        return gattList;
    }

    @Override
    public void onCreate() {
        bleManager = new BleManager(this);
        bleManager.enableBluetooth();
    }


    /**
     * The explicit Iterator lets iterator.remove drop entries during the walk, which
     * gattList.remove inside a for-each would reject with ConcurrentModificationException. Every
     * entry whose address matches is disconnected and removed, not just the first.
     */
    public void removeGatt(String mac) {
        for (Iterator<BluetoothGatt> iterator = gattList.iterator(); iterator.hasNext(); ) {
            BluetoothGatt gatt = iterator.next();
            if (TextUtils.equals(gatt.getDevice().getAddress(), mac)) {
                gatt.disconnect();
                iterator.remove();
            }
        }

    }

    /**
     * Each connection is disconnected before it is dropped, leaving an empty list, so ifConnected
     * turns false.
     */
    public void removeAllGatt() {
        for (Iterator<BluetoothGatt> iterator = gattList.iterator(); iterator.hasNext(); ) {
            BluetoothGatt gatt = iterator.next();
            gatt.disconnect();
            iterator.remove();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        bleManager = null;
        mCallback = null;
        mCallback2 = null;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // Called once every client has unbound; it closes the connection BleManager tracks, while
        // gattList keeps its entries.
        bleManager.closeBluetoothGatt();
        return super.onUnbind(intent);
    }

    /**
     * Unlike the address overload, this one only forgets the connection without calling
     * disconnect; a null argument is ignored.
     */
    public void removeGatt(BluetoothGatt gatt) {
        if (gatt != null) {
            boolean contained = gattList.contains(gatt);
            Log.e(EventBus.TAG, "removeGatt: " + contained);
            if (contained) {
                gattList.remove(gatt);
            }
        }
    }

    public class BluetoothBinder extends Binder {
        public BluetoothService getService() {
            return BluetoothService.this;
        }
    }

    /**
     * Writes the same command to every connection in gattList with no-response writes, so the
     * logged boolean only tells whether the write was started, not whether the device got it. With
     * nothing connected it returns without writing.
     */
    public void sendCmd(String s) {
        if (gattList==null || gattList.size()==0){
            return;
        }
        for (BluetoothGatt gatt : gattList) {
            final BluetoothGattService service = gatt.getService(UUID.fromString(Constants.UUID_SERVICE));
            final BluetoothGattCharacteristic characteristic = service.getCharacteristic(UUID.fromString(Constants.UUID_WRITE));

            characteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
            // Each command ends with a newline, e.g. "AT+CSTR?" goes out as AT+CSTR? and a line
            // feed, encoded with the platform default charset.
            characteristic.setValue((s + "\n").getBytes());
            final boolean value = gatt.writeCharacteristic(characteristic);
            Log.e("aa", gatt.getDevice().getAddress() + " sendCmd:" + s + " write" + value);
        }
    }

    //扫描callback
    public interface Callback {
        /**
         * onStartScan, onConnecting and the onScanComplete sent after a failed scan start run on
         * the caller's thread; the others come through runOnMainThread.
         */
        void onStartScan();

        void onScanning(ScanResult result);

        void onScanComplete();

        void onConnecting();

        void onConnectFail();

        void onServicesDiscovered();

        void onDisConnected();
    }

    /**
     * Carries only disconnects; the ConnectException passed along yields the BluetoothGatt that
     * dropped, as MainActivity uses it.
     */
    public interface Callback2 {
        void onDisConnected(ConnectException exception);
    }

    public void setScanCallback(Callback callback) {
        mCallback = callback;
    }

    public void setConnectCallback(Callback2 callback2) {
        mCallback2 = callback2;
    }

    /**
     * The previous device's fields are cleared before onStartScan, so getName and getMac return
     * null until the next onFoundDevice.
     */
    public void scanDevice() {
        resetInfo();
        if (mCallback != null) {
            mCallback.onStartScan();
        }
        // Results are forwarded one at a time through onScanning; the array handed to
        // onScanComplete is not passed on, so listeners collect results themselves.
        boolean success = bleManager.scanDevice(new ListScanCallback(20000) {
            @Override
            public void onScanning(final ScanResult result) {
                runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mCallback != null) {
                            mCallback.onScanning(result);
                        }
                    }
                });
            }

            @Override
            public void onScanComplete(ScanResult[] results) {
                runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mCallback != null) {
                            mCallback.onScanComplete();
                        }
                    }
                });

            }
        });
        // A false return means the scan did not start, so the listener gets onScanComplete at once
        // and its onStartScan is still followed by a completion.
        if (!success) {
            if (mCallback != null) {
                mCallback.onScanComplete();
            }
        }
    }

    public void cancelScan() {
        bleManager.cancelScan();
    }

    public void connectDevice(final ScanResult result) {
        if (mCallback != null) {
            mCallback.onConnecting();
        }
        bleManager.connectDevice(result, true, new BleGattCallback() {
            @Override
            public void onFoundDevice(ScanResult scanResult) {
                name = scanResult.getDevice().getName();
                mac = scanResult.getDevice().getAddress();
            }

            @Override
            public void onConnectSuccess(BluetoothGatt gatt, int status) {
            }

            @Override
            public void onConnecting(BluetoothGatt gatt, int status) {

            }

            @Override
            public void onConnectError(BleException exception) {
                runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mCallback != null) {
                            mCallback.onConnectFail();
                        }
                    }
                });
            }

            @Override
            public void onServicesDiscovered(final BluetoothGatt gatt, int status) {
                if (gattList == null) {
                    gattList = new ArrayList<>();
                }
                if (!gattList.contains(gatt)) {
                    gattList.add(gatt);
                }
                // getGatt returns the most recently discovered connection, while gattList keeps
                // all of them.
                BluetoothService.this.gatt = gatt;
                runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mCallback != null) {
                            mCallback.onServicesDiscovered();
                        }
                    }
                });
            }

            @Override
            public void onDisConnected(final ConnectException exception) {
                // mCallback learns only that a link dropped; mCallback2 also receives the
                // exception.
                runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mCallback != null) {
                            mCallback.onDisConnected();
                        }
                        if (mCallback2 != null) {
                            mCallback2.onDisConnected(exception);
                        }
                    }
                });
            }

            @Override
            public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
                super.onCharacteristicWrite(gatt, characteristic, status);
                Log.e("aaa", "onCharacteristicWrite: ");
            }
        });
    }

    //蓝牙服务

    public void read(String serviceUuid, String characterUuid, BleCharacterCallback callback) {
        // These wrappers act through BleManager on its own connection, addressed by UUID strings,
        // instead of iterating gattList as sendCmd does.
        bleManager.readDevice(serviceUuid, characterUuid, callback);
    }

    public boolean write(String serviceUuid, String characterUuid, String hex, BleCharacterCallback callback) {
        // The hex text is turned into bytes by HexUtil.hexStringToBytes before BleManager writes
        // it; BleManager's boolean is returned unchanged.
        return bleManager.writeDevice(serviceUuid, characterUuid, HexUtil.hexStringToBytes(hex), callback);
    }

    public void notify(String serviceUuid, String characterUuid, BleCharacterCallback callback) {
        bleManager.notify(serviceUuid, characterUuid, callback);
    }

    public void indicate(String serviceUuid, String characterUuid, BleCharacterCallback callback) {
        bleManager.indicate(serviceUuid, characterUuid, callback);
    }

    public void stopNotify(String serviceUuid, String characterUuid) {
        bleManager.stopNotify(serviceUuid, characterUuid);
    }

    public void stopIndicate(String serviceUuid, String characterUuid) {
        bleManager.stopIndicate(serviceUuid, characterUuid);
    }

    /**
     * Closes only the connection BleManager holds; gattList is not touched, so ifConnected can
     * stay true afterwards.
     */
    public void closeConnect() {
        Log.e("interesting", "closeConnect: ");
        //关闭gatt数据
        bleManager.closeBluetoothGatt();
    }

    //重置下面的属性
    private void resetInfo() {
        //设备的基础信息
        name = null;
        mac = null;
        // Only the single gatt reference is cleared; gattList keeps earlier connections across a
        // new scan, so sendCmd still writes to them.
        gatt = null;

        //设备的蓝牙服务
        service = null;
        //设备的蓝牙特征值--写入值
        characteristic = null;
        //蓝牙特征值的订阅方法-写入值的时候用
        charaProp = 0;
    }

    //设备的基础信息
    public String getName() {
        return name;
    }

    public String getMac() {
        return mac;
    }

    public BluetoothGatt getGatt() {
        return gatt;
    }

    //设备的蓝牙服务
    public void setService(BluetoothGattService service) {
        // service, characteristic and charaProp are plain holders for callers; resetInfo clears
        // them at every scan, charaProp back to 0.
        this.service = service;
    }

    public BluetoothGattService getService() {
        return service;
    }

    //蓝牙特征值--写入值
    public void setCharacteristic(BluetoothGattCharacteristic characteristic) {
        this.characteristic = characteristic;
    }

    public BluetoothGattCharacteristic getCharacteristic() {
        return characteristic;
    }



    //蓝牙特征值的订阅方法-写入值的时候用
    public void setCharaProp(int charaProp) {
        this.charaProp = charaProp;
    }

    public int getCharaProp() {
        return charaProp;
    }


    private void runOnMainThread(Runnable runnable) {
        // On the main thread the runnable runs at once, keeping the callback synchronous; from any
        // other thread it is posted to threadHandler so listeners can touch views.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            threadHandler.post(runnable);
        }
    }


}
