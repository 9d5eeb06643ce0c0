package com.gartera.massagerCN;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.gartera.massagerCN.activities.SelectModeActivity;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

/** Jobs 7, 8, 9 and 10: the Start tab's session, time, strength and mode. */
public class StartTabTest extends AppTestCase {

    /**
     * Resource id the button's drawable was created from: kaishi while stopped, zanting while
     * running.
     */
    static int startIcon(Fragment fragment) {
        return shadowOf(((ImageView) fragment.getView().findViewById(R.id.btn_start)).getDrawable()).getCreatedFromResId();
    }

    /** Stopped, mode 0, 20 min, power 1. */
    static void assertReset(Fragment start) {
        assertEquals("Scraping", text(start, R.id.text_mode));
        assertEquals("20 min", text(start, R.id.text_time));
        assertEquals("1", text(start, R.id.text_power));
        assertEquals("00 min 00 s", text(start, R.id.text_remain_time));
        assertEquals(R.mipmap.kaishi, startIcon(start));
    }

    private Fragment connectedStartTab() throws Exception {
        start();
        connect();
        selectTab(R.id.navigation_2);
        massager.commands.clear();
        return tab(2);
    }

    /**
     * setProgress alone does not reach the tab, which acts when tracking stops, so that callback
     * is called directly. The progress is in minutes, as 15 shows "15 min".
     */
    private void setMinutes(Fragment start, int minutes) {
        SeekBar seekBar = start.getView().findViewById(R.id.progress_time);
        seekBar.setProgress(minutes);
        shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
        advance(0);
    }

    private List<String> lastCommands(int count) {
        // A view onto the tail of the live list, read at once after the taps it checks.
        return massager.commands.subList(massager.commands.size() - count, massager.commands.size());
    }

    @Test
    public void startPauseAndResumeASession() throws Exception {
        start();
        selectTab(R.id.navigation_2);
        click(tab(2), R.id.btn_start);
        assertEquals("no device connected", toast());
        // Without a device the tap only toasts and stores no history row.
        assertEquals(0, MassagerApp.getHistoryDao(activity).count());

        Fragment start = connectedStartTab();
        click(start, R.id.btn_start);
        // The clock is hours, minutes and seconds: 20 min becomes 002000, 60 min 010000 and 19:59
        // 001959.
        assertEquals(List.of("AT+CMODE=0\n", "AT+CDCLK=002000\n", "AT+CSTR=1\n", "AT+QPOWS=1\n"), massager.commands);
        assertEquals("20 min 00 s", text(start, R.id.text_remain_time));
        assertEquals(R.mipmap.zanting, startIcon(start));
        advance(1000);
        assertEquals("19 min 59 s", text(start, R.id.text_remain_time));

        click(start, R.id.btn_start);
        // Pausing sends only power-off, and the remaining time stays frozen through the 3 s that
        // follow.
        assertEquals(List.of("AT+QPOWP=0\n"), lastCommands(1));
        assertEquals(R.mipmap.kaishi, startIcon(start));
        advance(3000);
        assertEquals("19 min 59 s", text(start, R.id.text_remain_time));

        click(start, R.id.btn_start);
        // Resuming resends the whole start with the remaining 19:59 rather than the set 20 min.
        assertEquals(List.of("AT+CMODE=0\n", "AT+CDCLK=001959\n", "AT+CSTR=1\n", "AT+QPOWS=1\n"), lastCommands(4));
        advance(1000);
        assertEquals("19 min 58 s", text(start, R.id.text_remain_time));
        // Start, pause and resume leave a single row, so a resume adds none.
        assertEquals(1, MassagerApp.getHistoryDao(activity).count());

        // No assertion follows: the test only needs a tick after the fragment is detached to run
        // without failing.
        activity.getSupportFragmentManager().beginTransaction().detach(start).commitNow();
        advance(1000);
    }

    @Test
    public void theCountdownsEndStopsTheSession() throws Exception {
        Fragment start = connectedStartTab();
        setMinutes(start, 1);
        click(start, R.id.btn_start);
        advance(59000);
        assertEquals("00 min 01 s", text(start, R.id.text_remain_time));
        // At exactly 60 s the display reaches zero and the button returns to its stopped icon.
        advance(1000);
        assertEquals("00 min 00 s", text(start, R.id.text_remain_time));
        assertEquals(R.mipmap.kaishi, startIcon(start));
        advance(1000);
        click(start, R.id.btn_start);
        // Starting after the end sends the full minute again, not the zero left on the display.
        assertEquals("AT+CDCLK=000100\n", lastCommands(3).get(0));
        // Row 1 is the second session, stored with a duration of 1 minute.
        assertEquals(1, MassagerApp.getHistoryDao(activity).loadAll().get(1).getDurationTime());
    }

    @Test
    public void setTheTime() throws Exception {
        Fragment start = connectedStartTab();
        setMinutes(start, 15);
        assertEquals("15 min", text(start, R.id.text_time));
        // Moving the bar while stopped sends nothing.
        assertTrue(massager.commands.isEmpty());
        click(start, R.id.btn_start);
        assertEquals("AT+CDCLK=001500\n", massager.commands.get(1));

        advance(5000);
        setMinutes(start, 60);
        // Changing the time while running pauses and restarts with the new 60 min, and the display
        // resets to 60:00 rather than to the five seconds fewer.
        assertEquals(List.of("AT+QPOWP=0\n", "AT+CMODE=0\n", "AT+CDCLK=010000\n", "AT+CSTR=1\n", "AT+QPOWS=1\n"), lastCommands(5));
        assertEquals("60 min 00 s", text(start, R.id.text_remain_time));
    }

    @Test
    public void strengthChangesOnlyWhileRunningWithin1To20() throws Exception {
        Fragment start = connectedStartTab();
        click(start, R.id.power_up);
        assertEquals("1", text(start, R.id.text_power));
        // While stopped the up button neither changes the power nor sends anything.
        assertTrue(massager.commands.isEmpty());

        click(start, R.id.btn_start);
        click(start, R.id.power_up);
        assertEquals("AT+CSTR=2\n", lastCommands(1).get(0));
        // From 2, eighteen taps reach 20, and the two extra taps leave it at 20 with CSTR=20 still
        // last; the twenty down taps likewise stop at 1.
        for (int i = 0; i < 20; i++) {
            click(start, R.id.power_up);
        }
        assertEquals("20", text(start, R.id.text_power));
        assertEquals("AT+CSTR=20\n", lastCommands(1).get(0));
        for (int i = 0; i < 20; i++) {
            click(start, R.id.btn_power_down);
        }
        assertEquals("1", text(start, R.id.text_power));
        assertEquals("AT+CSTR=1\n", lastCommands(1).get(0));
    }

    @Test
    public void pickAMode() throws Exception {
        Fragment start = connectedStartTab();
        click(start, R.id.btn_start);
        advance(1000);
        // The session is paused before picking a mode.
        click(start, R.id.btn_start);
        click(start, R.id.btn_mode);
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(SelectModeActivity.class.getName(), request.intent.getComponent().getClassName());
        SelectModeActivity select = Robolectric.buildActivity(SelectModeActivity.class, request.intent).setup().get();
        advance(0);
        RecyclerView grid = select.findViewById(R.id.rcv);
        assertEquals(2, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertEquals(6, grid.getAdapter().getItemCount());
        assertEquals("Acupuncture", ((TextView) grid.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.text_mode_name)).getText());

        // Row 3 of the six maps to CMODE=4, shows "cupping" and stores 2 and 3 as the first two
        // massage parameters.
        clickRow(grid, 3);
        assertTrue(select.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(select).getResultCode());
        Intent result = shadowOf(select).getResultIntent();
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, result);
        // The 20 ms advance lets the mode command follow the power-off.
        advance(20);
        assertEquals(List.of("AT+QPOWP=0\n", "AT+CMODE=4\n"), lastCommands(2));
        assertEquals("cupping", text(start, R.id.text_mode));
        assertEquals(R.mipmap.kaishi, startIcon(start));
        assertEquals(List.of(2, 3), List.of(MassagerApp.getMassageParam(activity)[0], MassagerApp.getMassageParam(activity)[1]));
        advance(1000);
        click(start, R.id.btn_start);
        // Starting after the mode change stores a second row, unlike the plain resume above.
        assertEquals(2, MassagerApp.getHistoryDao(activity).count());
    }
}
