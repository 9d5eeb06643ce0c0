/*
 * Base class for the app's Robolectric tests. setUpTimers routes RxJava's new-thread and
 * computation schedulers to one TestScheduler. start launches MainActivity with a SUNMAS552
 * massager at Launch.ADDRESS. The helpers drive tabs, clicks, scan rows and activity starts, and
 * those that act end with advance, except clickRow. tearDownApp fails a test if any Rx error
 * reached the global handler.
 */
package com.gartera.massagerCN;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.gartera.massagerCN.activities.SearchDevicesActivity;
import com.gartera.massagerCN.custom.BottomNavigationViewEx;
import com.gartera.massagerCN.custom.NoScrollViewPager;
import com.gartera.massagerCN.standin.Massager;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * Starts the app as Launch does, with the stand-in "SUNMAS552" in range, and lets a test move the
 * app's Rx timers and the main looper on together.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    /**
     * One clock for every Rx timer the app schedules on those two schedulers. Nothing scheduled
     * there runs until advance moves this clock.
     */
    protected final TestScheduler scheduler = new TestScheduler();
    protected BluetoothService service;
    protected Massager massager;
    protected ActivityController<MainActivity> controller;
    protected MainActivity activity;
    /**
     * Collects errors that RxJava could not deliver, instead of letting the default handler pass
     * them on as uncaught exceptions.
     */
    private final List<Throwable> rxErrors = new ArrayList<>();

    @Before
    public void setUpTimers() {
        // The handlers are installed before start, so any scheduler the app requests during launch
        // is already the test clock.
        RxJavaPlugins.setNewThreadSchedulerHandler(s -> scheduler);
        RxJavaPlugins.setComputationSchedulerHandler(s -> scheduler);
        RxJavaPlugins.setErrorHandler(rxErrors::add);
    }

    @After
    public void tearDownApp() {
        RxJavaPlugins.reset();
        assertEquals("errors in the app's Rx subscribers", List.of(), rxErrors);
        // Each test is a new process: no activity of an earlier test hears the next one's events.
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
    }

    protected MainActivity start() throws Exception {
        service = Launch.prepare();
        massager = new Massager("SUNMAS552", Launch.ADDRESS);
        controller = Launch.launch();
        activity = controller.get();
        return activity;
    }

    /** Moves the app's timers and the main looper on by ms. */
    protected void advance(long ms) {
        scheduler.advanceTimeBy(ms, TimeUnit.MILLISECONDS);
        // The looper is idled 20 ms beyond the Rx step, so main-thread posts made when the timers
        // fire, due at or just after that time, also run. For example, advance(300) idles the
        // looper for 320 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms + 20));
    }

    protected <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // The started activity is built from the same Intent and run through setup. advance(0)
        // then runs whatever setup posted.
        T started = Robolectric.buildActivity(type, intent).setup().get();
        advance(0);
        return started;
    }

    @SuppressWarnings("unchecked")
    protected <T extends Fragment> T tab(int position) {
        // FragmentPagerAdapter tags each page fragment as android:switcher:<pager id>:<position>.
        // A tab page that was never created returns null.
        return (T) activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + position);
    }

    protected int currentTab() {
        return ((NoScrollViewPager) activity.findViewById(R.id.viewpager)).getCurrentItem();
    }

    protected void selectTab(int menuItemId) {
        ((BottomNavigationViewEx) activity.findViewById(R.id.bnv)).setSelectedItemId(menuItemId);
        advance(0);
    }

    protected void click(Fragment fragment, int id) {
        fragment.getView().findViewById(id).performClick();
        advance(0);
    }

    protected static void clickRow(RecyclerView list, int position) {
        // There is no advance here, so each caller decides how far to move time after the tap, as
        // connect does with 300 ms.
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static String text(Fragment fragment, int id) {
        return ((TextView) fragment.getView().findViewById(id)).getText().toString();
    }

    protected static String text(RecyclerView list, int position, int id) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    protected static int row(RecyclerView list, String mac) {
        int position = 0;
        // Scans rows from 0 until the MAC matches. A MAC that is not listed ends with a null view
        // holder and a NullPointerException.
        while (!text(list, position, R.id.text_device_mac).equals(mac)) {
            position++;
        }
        return position;
    }

    /** Home "add device", then a tap on the device's row of the scan. */
    protected SearchDevicesActivity connect(String mac) {
        selectTab(R.id.navigation_0);
        click(tab(0), R.id.btn_addDevice);
        SearchDevicesActivity search = next(activity, SearchDevicesActivity.class);
        RecyclerView list = search.findViewById(R.id.rcv);
        clickRow(list, row(list, mac));
        // After the tap, 300 ms is the step at which ConnectionTest sees the search screen
        // finishing.
        advance(300);
        return search;
    }

    protected SearchDevicesActivity connect() {
        return connect(Launch.ADDRESS);
    }

    protected static boolean shown(View view) {
        return view.getVisibility() == View.VISIBLE;
    }
}
