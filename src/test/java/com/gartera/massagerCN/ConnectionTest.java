/*
 * Drives the connection flow through the UI. Home's add-device button opens SearchDevicesActivity,
 * the scan lists massagers, and a row tap connects and then finishes the search screen.
 * MainActivity reacts to the connect and to the drop. Further tests cover the location permission
 * request, a row already connected, replacing the old link at MaxDeviceCount 1, a refused
 * connection, the notify subscription, and the reset after a drop.
 */
package com.gartera.massagerCN;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattDescriptor;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageButton;

import com.gartera.massagerCN.activities.SearchDevicesActivity;
import com.gartera.massagerCN.standin.Massager;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Jobs 2, 3 and 4: find and connect the massager, connected, disconnected. */
public class ConnectionTest extends AppTestCase {

    @Test
    public void findAndConnectTheMassager() throws Exception {
        start();
        // Of these three devices, only DomasG-7 is expected in the list. Speaker and the unnamed
        // device are left out, so the list has two rows including SUNMAS552.
        new Massager("DomasG-7", "00:11:22:33:44:66");
        new Massager("Speaker", "00:11:22:33:44:77");
        new Massager(null, "00:11:22:33:44:88");
        selectTab(R.id.navigation_0);
        click(tab(0), R.id.btn_addDevice);
        SearchDevicesActivity search = next(activity, SearchDevicesActivity.class);
        RecyclerView list = search.findViewById(R.id.rcv);
        assertTrue(shown(search.findViewById(R.id.progress)));
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("SUNMAS552", text(list, 1, R.id.text_device_name));
        // The MACs are compared as a set, so this check does not depend on which row each device
        // takes.
        assertEquals(Set.of(Launch.ADDRESS, "00:11:22:33:44:66"), Set.of(text(list, 0, R.id.text_device_mac), text(list, 1, R.id.text_device_mac)));

        // After 20 s of test time, the test expects the spinner hidden and the refresh button
        // shown.
        advance(20000);
        assertFalse(shown(search.findViewById(R.id.progress)));
        assertTrue(shown(search.findViewById(R.id.btn_refresh)));

        clickRow(list, row(list, Launch.ADDRESS));
        ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertEquals("connecting", shadowOf(dialog).getMessage());
        // advance(0) completes the connection: the dialog closes, a toast names the device and one
        // link is listed. The screen stays open until the 300 ms step.
        advance(0);
        assertFalse(dialog.isShowing());
        assertEquals("SUNMAS552 connected", toast());
        assertEquals(1, service.getGattList().size());
        assertFalse(search.isFinishing());
        advance(300);
        assertTrue(search.isFinishing());
    }

    @Test
    public void coarseLocationIsAskedBeforeTheScan() throws Exception {
        start();
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        click(tab(0), R.id.btn_addDevice);
        SearchDevicesActivity search = next(activity, SearchDevicesActivity.class);
        // With coarse location denied, the search screen requests it with code 12 and lists
        // nothing. The grant is then replayed with result 0, PERMISSION_GRANTED, after which the
        // scan fills one row.
        assertEquals(12, shadowOf(search).getLastRequestedPermission().requestCode);
        assertEquals(0, ((RecyclerView) search.findViewById(R.id.rcv)).getAdapter().getItemCount());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        search.onRequestPermissionsResult(12, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, new int[]{0});
        advance(0);
        assertEquals(1, ((RecyclerView) search.findViewById(R.id.rcv)).getAdapter().getItemCount());
    }

    @Test
    public void aConnectedRowShowsConnectedAndGoesStraightBack() throws Exception {
        start();
        connect();
        click(tab(0), R.id.btn_addDevice);
        SearchDevicesActivity search = next(activity, SearchDevicesActivity.class);
        RecyclerView list = search.findViewById(R.id.rcv);
        // A row for a device already linked reads connected. Tapping it only finishes the screen:
        // the link list keeps the same gatt, and the device has a single gatt.
        assertEquals("connected", text(list, 0, R.id.text_status));
        BluetoothGatt gatt = service.getGattList().get(0);

        clickRow(list, 0);
        advance(300);
        assertTrue(search.isFinishing());
        assertEquals(List.of(gatt), service.getGattList());
        assertEquals(1, shadowOf(massager.device).getBluetoothGatts().size());
    }

    @Test
    public void atMaxDeviceCountTheOldLinkIsDroppedFirst() throws Exception {
        start();
        connect();
        BluetoothGatt old = service.getGattList().get(0);
        Massager second = new Massager("DomasG1", "00:11:22:33:44:99");
        connect("00:11:22:33:44:99");
        // With MaxDeviceCount at 1, connecting a second device disconnects the first and leaves
        // only the new link.
        assertFalse(shadowOf(old).isConnected());
        assertEquals(1, service.getGattList().size());
        assertEquals(second.device, service.getGattList().get(0).getDevice());
        assertEquals("DomasG1 connected", toast());
    }

    @Test
    public void aFailedConnectionSaysSo() throws Exception {
        start();
        // With refuses set, the test expects a failure toast, a closed dialog, the search screen
        // still open and no link.
        massager.refuses = true;
        SearchDevicesActivity search = connect();
        assertEquals("Connect Failed", toast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(search.isFinishing());
        assertFalse(service.ifConnected());
    }

    @Test
    public void connectedSubscribesToFff4AndShowsTreatment() throws Exception {
        start();
        connect();
        // Connecting switches MainActivity to tab 1 and gives the home Bluetooth button its
        // connected icon.
        assertEquals(1, currentTab());
        ImageButton bluetooth = tab(0).getView().findViewById(R.id.btn_bluetooth);
        assertEquals(R.drawable.ic_bluetooth_connected_grey_300_24dp, shadowOf(bluetooth.getDrawable()).getCreatedFromResId());
        BluetoothGattDescriptor config = service.getGattList().get(0).getService(UUID.fromString(Constants.UUID_SERVICE))
                .getCharacteristic(UUID.fromString(Constants.UUID_NOTIFY)).getDescriptors().get(0);
        // The notify descriptor holds ENABLE_NOTIFICATION_VALUE, so replies to commands reach
        // listeners registered on the activity.
        assertArrayEquals(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE, config.getValue());

        List<String> notified = new ArrayList<>();
        activity.registerNotifyListener(notified::add);
        service.sendCmd("AT+CSTR?");
        advance(0);
        assertEquals(List.of("+CSTR: OK"), notified);
    }

    @Test
    public void disconnectedResetsTheStartTabAndShowsHome() throws Exception {
        start();
        connect();
        selectTab(R.id.navigation_2);
        // Start and power-up bring the power text to 2 before the drop, so assertReset checks
        // state that had changed.
        click(tab(2), R.id.btn_start);
        click(tab(2), R.id.power_up);
        assertEquals("2", text(tab(2), R.id.text_power));
        // dropLink ends the link from the device side. After advance, the app shows a toast,
        // returns to tab 0, empties the link list and shows the plain Bluetooth icon.
        massager.dropLink();
        advance(0);
        assertEquals("Device disconnected", toast());
        assertEquals(0, currentTab());
        assertEquals(0, service.getGattList().size());
        ImageButton bluetooth = tab(0).getView().findViewById(R.id.btn_bluetooth);
        assertEquals(R.drawable.ic_bluetooth_grey_700_24dp, shadowOf(bluetooth.getDrawable()).getCreatedFromResId());
        StartTabTest.assertReset(tab(2));
    }
}
