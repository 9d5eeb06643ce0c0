/*
 * Exercises the history screen against the real session table and the DatePicker stub. A started
 * session or an inserted HistoryBean marks its day in the calendar. Picking that day lists its
 * sessions, and a row opens its detail. Each back press closes one level. The detail's and the
 * Start tab's buttons repeat a stored session: they switch to the Start tab, fill it from the row
 * and send the device the row's mode. The calendar is driven by raw touches and read back by
 * recording the circles it draws.
 */
package com.gartera.massagerCN;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.widget.Spinner;
import android.widget.TextView;

import cn.aigestudio.datepicker.views.DatePicker;

import com.gartera.massagerCN.activities.HistoryActivity;
import com.gartera.massagerCN.bean.HistoryBean;
import com.gartera.massagerCN.greendao.HistoryBeanDao;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.junit.Test;

/** Jobs 11 and 12: the history with its calendar, and repeating a session. */
public class HistoryTest extends AppTestCase {

    private final Calendar today = Calendar.getInstance();
    /**
     * Same pattern the calendar uses for its dates, without zero padding, so month 3 day 5 ends in
     * "-3-5"; inserted rows must carry this form to be marked and listed.
     */
    private final String todayDate = new SimpleDateFormat("yyyy-M-d").format(today.getTime());

    private static String text(HistoryActivity history, int id) {
        return ((TextView) history.findViewById(id)).getText().toString();
    }

    /** Taps day of this month in the calendar. */
    private static void pick(DatePicker picker, int day) {
        Calendar first = Calendar.getInstance();
        first.set(Calendar.DAY_OF_MONTH, 1);
        // Zero-based cell index counted from the month's first column. DAY_OF_WEEK - 1 makes
        // Sunday 0, which matches the calendar's Sunday-first grid; e.g. a month starting on
        // Wednesday (offset 3) puts day 10 at index 12, column 5, week row 1.
        int index = first.get(Calendar.DAY_OF_WEEK) - 1 + day - 1;
        float cell = picker.getWidth() / 7f;
        // Only ACTION_UP is sent because the calendar acts on nothing else. The y adds 1.5 cells
        // so week row 0 lands below the title row, at the centre of its cell; this inverts the
        // calendar's day = (row - 1) * 7 + column - offset + 1.
        picker.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, (index % 7 + 0.5f) * cell, (index / 7 + 1.5f) * cell, 0));
    }

    /** The centres of the circles in colour datebackground that the calendar draws. */
    private List<String> markedCentres(DatePicker picker) {
        int colour = activity.getResources().getColor(R.color.datebackground);
        List<String> centres = new ArrayList<>();
        // Drawing into this Canvas subclass records the centre of each circle painted in the
        // datebackground colour instead of checking pixels. The bitmap only gives the canvas its
        // size.
        picker.draw(new Canvas(Bitmap.createBitmap(picker.getWidth(), picker.getHeight(), Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawCircle(float cx, float cy, float radius, Paint paint) {
                if (paint.getColor() == colour) {
                    centres.add((int) cx + "," + (int) cy);
                }
            }
        });
        return centres;
    }

    private HistoryBeanDao dao() {
        return MassagerApp.getHistoryDao(activity);
    }

    /**
     * The 500 ms and then 600 ms advances match the repeat test below, where the tab is already 2
     * after 500 ms and the Start tab's texts are read after the further 600.
     */
    private void lastTreatment() {
        selectTab(R.id.navigation_0);
        click(tab(0), R.id.btn_lastTreatment);
        advance(500);
        advance(600);
    }

    @Test
    public void historyMarksDaysAndListsADaysSessions() throws Exception {
        start();
        connect();
        selectTab(R.id.navigation_2);
        click(tab(2), R.id.btn_start);
        // The connected Start button stored exactly one row, so get(0) is today's session.
        HistoryBean session = dao().queryBuilder().list().get(0);
        // Day 1, or day 2 when today is the 1st, so the second marked day always differs from
        // today and stays in the shown month.
        int otherDay = today.get(Calendar.DAY_OF_MONTH) == 1 ? 2 : 1;
        // Keeps everything up to the last '-' and swaps in the other day, e.g. a date ending "-17"
        // becomes one ending "-1".
        String otherDate = todayDate.substring(0, todayDate.lastIndexOf('-') + 1) + otherDay;
        dao().insert(new HistoryBean(1000L, 30, 0, 2, 4, 7, otherDate));

        click(tab(2), R.id.btn_history);
        HistoryActivity history = next(activity, HistoryActivity.class);
        DatePicker picker = history.findViewById(R.id.datePicker);
        // Two marks before any pick: today's session and the inserted row on the other day.
        assertEquals(2, markedCentres(picker).size());
        RecyclerView list = history.findViewById(R.id.rcv);
        assertFalse(shown(list));

        pick(picker, today.get(Calendar.DAY_OF_MONTH));
        advance(0);
        assertTrue(shown(list));
        assertEquals(1, list.getAdapter().getItemCount());
        // A list row shows only the HH:mm of the creation time.
        assertEquals(new SimpleDateFormat("HH:mm").format(new Date(session.getCreatedTime())),
                ((TextView) list.findViewHolderForAdapterPosition(0).itemView).getText().toString());
        // Day 28 exists in every month and falls back to 27 on the 28th, so the picked day is
        // never today and has no rows.
        pick(picker, today.get(Calendar.DAY_OF_MONTH) == 28 ? 27 : 28);
        assertEquals(0, list.getAdapter().getItemCount());
        pick(picker, today.get(Calendar.DAY_OF_MONTH));
        advance(0);

        clickRow(list, 0);
        assertTrue(shown(history.findViewById(R.id.container_treatment_detail)));
        assertEquals(new SimpleDateFormat("yyyy/M/d HH:mm").format(new Date(session.getCreatedTime())), text(history, R.id.text_create_time));
        // Power 1 and 20 min are the Start tab's defaults that the session above was started with.
        assertEquals("1", text(history, R.id.text_power));
        assertEquals("20 min", text(history, R.id.text_dura_time));

        // Back unwinds one level per press: detail, then list, and only the third press finishes
        // the activity.
        history.onBackPressed();
        assertFalse(shown(history.findViewById(R.id.container_treatment_detail)));
        assertTrue(shown(list));
        history.onBackPressed();
        assertFalse(shown(list));
        assertFalse(history.isFinishing());
        history.onBackPressed();
        assertTrue(history.isFinishing());
    }

    @Test
    public void repeatASessionFromItsDetailOrAsTheLastTreatment() throws Exception {
        start();
        connect();
        long now = System.currentTimeMillis();
        dao().insert(new HistoryBean(now - 60000, 30, 0, 2, 4, 7, todayDate));
        dao().insert(new HistoryBean(now, 45, 0, 0, 5, 3, todayDate));
        selectTab(R.id.navigation_0);
        click(tab(0), R.id.btn_history);
        HistoryActivity history = next(activity, HistoryActivity.class);
        pick(history.findViewById(R.id.datePicker), today.get(Calendar.DAY_OF_MONTH));
        advance(0);
        // Row 0 is the session created a minute earlier, as the 30 min and power 7 asserted below
        // show.
        clickRow(history.findViewById(R.id.rcv), 0);
        // Cleared so the contains check below sees only what repeating the session sends.
        massager.commands.clear();
        history.findViewById(R.id.btn_start_treatment).performClick();
        assertTrue(history.isFinishing());
        advance(500);
        assertEquals(2, currentTab());
        advance(600);
        assertEquals("30 min", text(tab(2), R.id.text_time));
        assertEquals("7", text(tab(2), R.id.text_power));
        assertEquals("Tai-Chi", text(tab(2), R.id.text_mode));
        assertTrue(massager.commands.contains("AT+CMODE=5\n"));

        // The button loads the newest row, the one created at now, as its 45 min and power 3 show.
        lastTreatment();
        assertEquals(2, currentTab());
        assertEquals("45 min", text(tab(2), R.id.text_time));
        assertEquals("3", text(tab(2), R.id.text_power));
        assertEquals(5, ((Spinner) tab(1).getView().findViewById(R.id.spinner)).getSelectedItemPosition());
        click(tab(2), R.id.btn_start);
        // A start sends mode, clock, strength and power-on, so the clock is third from last;
        // 004500 is hours, minutes and seconds, as 002000 is for 20 min.
        assertEquals("AT+CDCLK=004500\n", massager.commands.get(massager.commands.size() - 3));
    }

    @Test
    public void lastTreatmentNeedsARowAndShowsABodyArea() throws Exception {
        start();
        lastTreatment();
        // With an empty table the button leaves the app on tab 0.
        assertEquals(0, currentTab());

        long now = System.currentTimeMillis();
        dao().insert(new HistoryBean(now - 1000, 10, 0, 1, 9, 2, todayDate));
        lastTreatment();
        assertEquals(2, currentTab());
        assertEquals(R.drawable.ren_3, TreatmentTest.picture(tab(1), R.id.iv_standing_man));
        assertEquals(R.drawable.three_2, TreatmentTest.picture(tab(1), R.id.iv_areas));

        dao().insert(new HistoryBean(now, 10, 0, 1, -1, 2, todayDate));
        lastTreatment();
        assertEquals(R.drawable.ren_1, TreatmentTest.picture(tab(1), R.id.iv_standing_man));
        assertEquals(R.drawable.one, TreatmentTest.picture(tab(1), R.id.iv_areas));
    }
}
