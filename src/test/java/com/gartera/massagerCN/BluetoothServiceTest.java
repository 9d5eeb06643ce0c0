/*
 * Tests BluetoothService's read, write, notify, indicate, command sending, link removal and close,
 * with one or two connected massagers. One shared BleCharacterCallback appends each success as the
 * characteristic's text, and each failure as its description, to results, so each test checks the
 * order of outcomes in a single list.
 */
package com.gartera.massagerCN;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;

import com.clj.fastble.conn.BleCharacterCallback;
import com.clj.fastble.exception.BleException;
import com.gartera.massagerCN.standin.Massager;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.junit.Test;

/** Job 14: BluetoothService's own calls through the BLE library. */
public class BluetoothServiceTest extends AppTestCase {

    private final List<String> results = new ArrayList<>();
    private final BleCharacterCallback callback = new BleCharacterCallback() {
        @Override
        public void onSuccess(BluetoothGattCharacteristic characteristic) {
            results.add(new String(characteristic.getValue()));
        }

        @Override
        public void onFailure(BleException exception) {
            results.add("failure: " + exception.getDescription());
        }
    };

    /**
     * Returns the value of the notify characteristic's first descriptor, which notify, indicate
     * and their stop calls are expected to set.
     */
    private byte[] clientConfig() {
        return service.getGatt().getService(UUID.fromString(Constants.UUID_SERVICE))
                .getCharacteristic(UUID.fromString(Constants.UUID_NOTIFY)).getDescriptors().get(0).getValue();
    }

    @Test
    public void readWriteNotifyIndicateAndStop() throws Exception {
        start();
        connect();
        // write returns true when the link and characteristic exist. advance(0) then lets the
        // write arrive as the massager's first recorded command.
        assertTrue(service.write(Constants.UUID_SERVICE, Constants.UUID_WRITE, "41542b435354523f0a", callback));
        advance(0);
        service.read(Constants.UUID_SERVICE, Constants.UUID_NOTIFY, callback);
        advance(0);
        assertEquals(List.of("AT+CSTR?\n"), massager.commands);
        // The write callback reports the written text first, then the read reports the massager's
        // reply.
        assertEquals(List.of("AT+CSTR?\n", "+CSTR: OK"), results);

        results.clear();
        // Each call sets the descriptor at once, without an advance, and the assertion that
        // follows checks the value it left.
        service.stopNotify(Constants.UUID_SERVICE, Constants.UUID_NOTIFY);
        assertArrayEquals(BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE, clientConfig());
        service.indicate(Constants.UUID_SERVICE, Constants.UUID_NOTIFY, callback);
        assertArrayEquals(BluetoothGattDescriptor.ENABLE_INDICATION_VALUE, clientConfig());
        service.sendCmd("AT+CMODE=2");
        advance(0);
        assertEquals(List.of("+CMODE: OK"), results);
        service.stopIndicate(Constants.UUID_SERVICE, Constants.UUID_NOTIFY);
        service.sendCmd("AT+CMODE=3");
        advance(0);
        // After stopIndicate, the reply to AT+CMODE=3 adds nothing to results, yet the command
        // still reached the massager as its third.
        assertEquals(List.of("+CMODE: OK"), results);
        assertEquals("AT+CMODE=3\n", massager.commands.get(2));
    }

    @Test
    public void aMissingServiceOrLinkIsAFailure() throws Exception {
        start();
        // Before connect there is no link. read reports failure only through the callback, while
        // write also returns false.
        service.read(Constants.UUID_SERVICE, Constants.UUID_NOTIFY, callback);
        assertFalse(service.write(Constants.UUID_SERVICE, Constants.UUID_WRITE, "00", callback));
        connect();
        service.notify("0000ffff-0000-1000-8000-00805f9b34fb", Constants.UUID_NOTIFY, callback);
        service.read(Constants.UUID_SERVICE, "0000ffff-0000-1000-8000-00805f9b34fb", callback);
        assertEquals(List.of("failure: no connection", "failure: no connection",
                "failure: service not found: 0000ffff-0000-1000-8000-00805f9b34fb",
                "failure: characteristic not found: 0000ffff-0000-1000-8000-00805f9b34fb"), results);
    }

    @Test
    public void sendToEveryLinkThenRemoveAndClose() throws Exception {
        // MaxDeviceCount is static and shared across tests, so finally sets it back to 1 even when
        // an assertion fails.
        Constants.MaxDeviceCount = 2;
        try {
            start();
            connect();
            Massager second = new Massager("DomasG2", "00:11:22:33:44:99");
            connect("00:11:22:33:44:99");
            assertEquals(2, service.getGattList().size());
            // sendCmd reaches every link in the gatt list, and each massager records the command
            // with a newline appended.
            service.sendCmd("AT+QPOWS=1");
            assertEquals(List.of("AT+QPOWS=1\n"), massager.commands);
            assertEquals(List.of("AT+QPOWS=1\n"), second.commands);

            BluetoothGatt first = service.getGattList().get(0);
            service.removeGatt(Launch.ADDRESS);
            assertEquals(1, service.getGattList().size());
            // removeGatt both drops the link from the list and disconnects it.
            assertFalse(shadowOf(first).isConnected());

            BluetoothGatt current = service.getGatt();
            service.closeConnect();
            assertTrue(shadowOf(current).isClosed());
        } finally {
            Constants.MaxDeviceCount = 1;
        }
    }
}
