/*
 * Launches MainActivity through the manifest's launcher intent with the prepared BluetoothService.
 * It checks the tab pager, the bottom bar and how Bluetooth being off, refused or missing is
 * handled. It also checks that a recreation keeps the tab and that the About tab shows the app's
 * name and version.
 */
package com.gartera.massagerCN;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.support.design.bottomnavigation.LabelVisibilityMode;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gartera.massagerCN.custom.BottomNavigationViewEx;
import com.gartera.massagerCN.utils.DpUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBluetoothAdapter;

/** Jobs 1 and 13: the start and the About tab. */
public class MainActivityTest extends AppTestCase {

    /**
     * Fills the service, controller and activity fields that the shared helpers read, with
     * Bluetooth disabled before launch so the activity must ask to enable it.
     */
    private MainActivity launchWithBluetoothOff() throws Exception {
        service = Launch.prepare();
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        controller = Launch.launch();
        return activity = controller.get();
    }

    @Test
    public void startShowsFourTabsAndAsksToTurnBluetoothOn() throws Exception {
        launchWithBluetoothOff();
        assertEquals(4, ((ViewPager) activity.findViewById(R.id.viewpager)).getAdapter().getCount());
        assertEquals(0, currentTab());
        BottomNavigationViewEx bar = activity.findViewById(R.id.bnv);
        assertEquals(4, bar.getMenu().size());
        assertEquals(LabelVisibilityMode.LABEL_VISIBILITY_UNLABELED, bar.getLabelVisibilityMode());
        // The bar's first child is measured at 48 dp, converted by the app's own DpUtil so the
        // check holds at any density.
        assertEquals(DpUtil.dp2px(activity, 48), ((ViewGroup) bar.getChildAt(0)).getMeasuredHeight());
        assertSame(service, activity.getBluetoothService());

        ShadowActivity.IntentForResult ask = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, ask.intent.getAction());
        // Replying RESULT_OK to the enable request gives the "Bluetooth is on" toast and keeps the
        // activity open.
        shadowOf(activity).receiveResult(ask.intent, Activity.RESULT_OK, null);
        assertEquals("Bluetooth is on", toast());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void noAdapterOrARefusalClosesTheApp() throws Exception {
        launchWithBluetoothOff();
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertTrue(toast().startsWith("Turn on Bluetooth failure"));
        assertTrue(activity.isFinishing());

        // With no adapter at all the launch finishes at once, and no enable request is ever
        // started.
        ShadowBluetoothAdapter.setIsBluetoothSupported(false);
        MainActivity second = Launch.<MainActivity>launch().get();
        assertEquals("Device not support bluetooth", toast());
        assertTrue(second.isFinishing());
        assertEquals(null, shadowOf(second).getNextStartedActivityForResult());
    }

    @Test
    public void theTabIsKeptAcrossARecreation() throws Exception {
        start();
        selectTab(R.id.navigation_2);
        controller.recreate();
        activity = controller.get();
        advance(0);
        assertEquals(2, currentTab());
        // Connecting a device moves the pager to tab 1 even after the recreation restored tab 2.
        connect();
        assertEquals(1, currentTab());
    }

    @Test
    public void aboutShowsTheAppsNameAndVersion() throws Exception {
        start();
        selectTab(R.id.navigation_3);
        assertEquals(3, currentTab());
        assertEquals("Massager", ((TextView) ((ViewGroup) tab(3).getView()).getChildAt(0)).getText());
        assertEquals("1.0", text(tab(3), R.id.text_version));
    }
}
