package com.gartera.massagerCN;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Typeface;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Jobs 5 and 6: a treatment from the list, a body area. */
public class TreatmentTest extends AppTestCase {

    static int picture(Fragment fragment, int id) {
        return shadowOf(((ImageView) fragment.getView().findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    static List<Integer> param() {
        int[] param = MassagerApp.getMassageParam(RuntimeEnvironment.getApplication());
        return List.of(param[0], param[1]);
    }

    /**
     * advance(0) runs the work posted by the selection, so the detail panel is updated before the
     * caller reads it.
     */
    private Fragment pick(int index) {
        Fragment treatment = tab(1);
        ((Spinner) treatment.getView().findViewById(R.id.spinner)).setSelection(index);
        advance(0);
        return treatment;
    }

    private void startIt(Fragment treatment) {
        massager.commands.clear();
        // The tab is already 2 right after the tap; the 500, 600 and 20 ms advances then let the
        // delayed parameters and mode commands go out.
        click(treatment, R.id.btn_start_treatment);
        assertEquals(2, currentTab());
        advance(500);
        advance(600);
        advance(20);
    }

    @Test
    public void pickATreatmentFromTheList() throws Exception {
        start();
        connect();
        View detail = tab(1).getView().findViewById(R.id.container_treatment_detail);
        pick(0);
        // Entry 0 shows no detail panel.
        assertFalse(shown(detail));

        Fragment treatment = pick(3);
        assertTrue(shown(detail));
        CharSequence content = ((TextView) treatment.getView().findViewById(R.id.text_treatment_content)).getText();
        assertEquals("Lower back pain:Place the pads on both sides of the lower spine.", content.toString());
        StyleSpan bold = ((Spanned) content).getSpans(0, content.length(), StyleSpan.class)[0];
        assertEquals(Typeface.BOLD, bold.getStyle());
        // Only "Lower back pain" is bold: the span ends where the colon starts.
        assertEquals("Lower back pain".length(), ((Spanned) content).getSpanEnd(bold));
        assertEquals(R.drawable.renwu_4, picture(treatment, R.id.iv_treatment_image));

        startIt(treatment);
        assertFalse(shown(detail));
        assertEquals(List.of(0, 3), param());
        assertEquals(List.of("AT+QPOWP=0\n", "AT+CMODE=4\n"), massager.commands);
    }

    @Test
    public void listEntriesAbove9SkipSixDeviceModes() throws Exception {
        start();
        connect();
        // Entry 3 gives CMODE=4 but entry 12 gives CMODE=19, and a Start tap afterwards sends the
        // same mode again.
        startIt(pick(12));
        assertEquals("AT+CMODE=19\n", massager.commands.get(1));
        click(tab(2), R.id.btn_start);
        assertEquals("AT+CMODE=19\n", massager.commands.get(2));
    }

    private void swipe(View area, float dx) {
        int[] at = new int[2];
        area.getLocationOnScreen(at);
        // The swipe starts at the area's centre in screen coordinates and moves only horizontally.
        float x = at[0] + area.getWidth() / 2f, y = at[1] + area.getHeight() / 2f;
        // All three events share one timestamp and go through the activity, so the touch is routed
        // to the area as a real gesture would be.
        long now = SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, x + dx, y, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x + dx, y, 0));
    }

    @Test
    public void pickABodyArea() throws Exception {
        start();
        selectTab(R.id.navigation_1);
        Fragment treatment = tab(1);
        click(treatment, R.id.iv_rotateLeft);
        assertEquals(R.drawable.ren_2, picture(treatment, R.id.iv_standing_man));
        assertEquals(R.drawable.two, picture(treatment, R.id.iv_areas));
        click(treatment, R.id.iv_rotateRight);
        click(treatment, R.id.iv_rotateRight);
        assertEquals(R.drawable.ren_4, picture(treatment, R.id.iv_standing_man));

        click(treatment, R.id.btn_area2);
        assertEquals(R.drawable.four_3, picture(treatment, R.id.iv_areas));
        // The chosen area is stored as parameters 1 and 14, and after 200 ms the app moves to the
        // Start tab.
        assertEquals(List.of(1, 14), param());
        advance(200);
        assertEquals(2, currentTab());

        selectTab(R.id.navigation_1);
        View area = treatment.getView().findViewById(R.id.container_rotate);
        // One pixel beyond a third of the width turns the figure; the last swipe, one pixel short,
        // leaves it as it was.
        swipe(area, -(area.getWidth() / 3 + 1));
        assertEquals(R.drawable.ren_1, picture(treatment, R.id.iv_standing_man));
        assertEquals(R.drawable.one, picture(treatment, R.id.iv_areas));
        swipe(area, area.getWidth() / 3 + 1);
        // Turning back restores four_3, so the area chosen earlier for that view is kept.
        assertEquals(R.drawable.four_3, picture(treatment, R.id.iv_areas));
        swipe(area, area.getWidth() / 3 - 1);
        assertEquals(R.drawable.ren_4, picture(treatment, R.id.iv_standing_man));
    }
}
