package com.gartera.massagerCN;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gartera.massagerCN.standin.Massager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/**
 * The start command, {@code mvn test -Dtest=Launch}: runs the app under Robolectric as a user
 * starts it, with the massager stand-in in range, and prints the tab shown and the texts on it.
 * It does Android's part and no more.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

    public static final String ADDRESS = "00:11:22:33:44:55";

    /**
     * Grants coarse location as a user would, and creates BluetoothService and hands out its
     * binder for the service's intent, because Robolectric creates no bound service.
     */
    public static BluetoothService prepare() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        BluetoothService service = Robolectric.setupService(BluetoothService.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, BluetoothService.class),
                new ComponentName(app, BluetoothService.class), service.onBind(null));
        return service;
    }

    /** Starts the manifest's launcher intent. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> ActivityController<T> launch() throws ClassNotFoundException {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<T> activity = (Class<T>) Class.forName(intent.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(activity, intent).setup();
        ShadowLooper.idleMainLooper();
        return controller;
    }

    @Test
    public void run() throws Exception {
        prepare();
        new Massager("SUNMAS552", ADDRESS);
        MainActivity activity = Launch.<MainActivity>launch().get();
        ViewPager pager = activity.findViewById(R.id.viewpager);
        int tab = pager.getCurrentItem();
        System.out.println(activity.getTitle() + ": tab " + tab + " of " + pager.getAdapter().getCount());
        printTexts(activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + tab).getView());
    }

    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
