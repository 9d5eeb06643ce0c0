package com.gartera.massagerCN.standin;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.ScanResult;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * Stand-in for the massager device, not a rebuild of it. Robolectric's Bluetooth shadows are the
 * phone's radio; this plays the device on them: it shows up in a scan, takes a connection, offers
 * service FFF0 with FFF5 (write) and FFF4 (notify), keeps in order every command written to FFF5
 * and, while FFF4's notifications or indications are on, answers each "AT+X..." that ends with a
 * newline with "+X: OK" on FFF4. Like a real radio it reports every GATT event later, on the main
 * looper.
 */
public class Massager {

    private static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    public final BluetoothDevice device;
    public final List<String> commands = new ArrayList<>();
    /** Set to make the next connection fail, as an out-of-reach device does. */
    public boolean refuses;
    private final BluetoothGattService service = new BluetoothGattService(uuid("fff0"), BluetoothGattService.SERVICE_TYPE_PRIMARY);
    private final BluetoothGattCharacteristic write = new BluetoothGattCharacteristic(uuid("fff5"),
            BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE,
            BluetoothGattCharacteristic.PERMISSION_WRITE);
    private final BluetoothGattCharacteristic notify = new BluetoothGattCharacteristic(uuid("fff4"),
            BluetoothGattCharacteristic.PROPERTY_NOTIFY | BluetoothGattCharacteristic.PROPERTY_READ,
            BluetoothGattCharacteristic.PERMISSION_READ);
    private final BluetoothGattDescriptor clientConfig = new BluetoothGattDescriptor(CLIENT_CONFIG,
            BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE);
    private final Handler radio = new Handler(Looper.getMainLooper());
    private BluetoothGatt gatt;

    /**
     * Puts a device of that name and address in range of the adapter, which must be on: every
     * later scan finds it.
     */
    public Massager(String name, String address) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        device = adapter.getRemoteDevice(address);
        shadowOf(device).setName(name);
        shadowOf(device).setBluetoothClass(ReflectionHelpers.callConstructor(BluetoothClass.class,
                ClassParameter.from(int.class, BluetoothClass.Device.Major.HEALTH)));
        shadowOf(device).setGattConnectionInterceptor(this::accept);
        notify.addDescriptor(clientConfig);
        service.addCharacteristic(write);
        service.addCharacteristic(notify);
        shadowOf(adapter.getBluetoothLeScanner()).addScanResult(new ScanResult(device, null, -50, 0));
    }

    private static UUID uuid(String short16) {
        return UUID.fromString("0000" + short16 + "-0000-1000-8000-00805f9b34fb");
    }

    /** Drops the link, as when the device is switched off. */
    public void dropLink() {
        shadowOf(gatt).notifyDisconnection(device.getAddress());
    }

    private void accept(BluetoothGatt newGatt) {
        gatt = newGatt;
        ShadowBluetoothGatt shadow = shadowOf(newGatt);
        BluetoothGattCallback app = shadow.getGattCallback();
        if (refuses) {
            radio.post(() -> app.onConnectionStateChange(newGatt, 133, BluetoothProfile.STATE_DISCONNECTED));
            return;
        }
        shadow.addDiscoverableService(service);
        shadow.allowCharacteristicNotification(notify);
        shadow.setGattCallback(new BluetoothGattCallback() {
            @Override
            public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
                radio.post(() -> app.onConnectionStateChange(g, status, newState));
            }

            @Override
            public void onServicesDiscovered(BluetoothGatt g, int status) {
                radio.post(() -> app.onServicesDiscovered(g, status));
            }

            @Override
            public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic characteristic, int status) {
                radio.post(() -> app.onCharacteristicRead(g, characteristic, status));
            }

            @Override
            public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
                radio.post(() -> app.onDescriptorWrite(g, descriptor, status));
            }

            @Override
            public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic characteristic, int status) {
                String command = new String(characteristic.getValue());
                radio.post(() -> app.onCharacteristicWrite(g, characteristic, status));
                if (characteristic.getUuid().equals(write.getUuid())) {
                    commands.add(command);
                    if (command.startsWith("AT+") && command.endsWith("\n")) {
                        answer(g, app, "+" + command.substring(3).split("[=?\n]")[0] + ": OK");
                    }
                }
            }
        });
        radio.post(() -> shadow.notifyConnection(device.getAddress()));
    }

    private void answer(BluetoothGatt g, BluetoothGattCallback app, String reply) {
        byte[] config = clientConfig.getValue();
        if (config != null && !Arrays.equals(config, BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE)) {
            radio.post(() -> {
                notify.setValue(reply.getBytes());
                app.onCharacteristicChanged(g, notify, reply.getBytes());
            });
        }
    }
}
