package cn.aigestudio.datepicker.bizs.decors;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * Replaces the DatePicker library (cn.aigestudio.datepicker), which no registry here serves: what
 * a day's cell is decorated with. drawDecorBG paints behind the days that DPCManager.setDecorBG
 * lists; the others draw nothing unless overridden.
 */
public class DPDecor {

    public void drawDecorBG(Canvas canvas, Rect rect, Paint paint) {
    }

    public void drawDecorTR(Canvas canvas, Rect rect, Paint paint) {
    }

    public void drawDecorTR(Canvas canvas, Rect rect, Paint paint, String data) {
    }
}
