/*
 * Draws one month as a title row and week rows, each a seventh of the width high. An ACTION_UP on
 * a cell becomes a picked "yyyy-M-d" date or a month step, and other touch actions are consumed
 * without effect. Days that DPCManager lists get the DPDecor background and the picked day gets a
 * circle. The festival, holiday and deferred flags are stored, but the drawing never reads them.
 */
package cn.aigestudio.datepicker.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.Calendar;

import cn.aigestudio.datepicker.bizs.calendars.DPCManager;
import cn.aigestudio.datepicker.bizs.decors.DPDecor;
import cn.aigestudio.datepicker.bizs.themes.DPTManager;
import cn.aigestudio.datepicker.bizs.themes.DPTheme;
import cn.aigestudio.datepicker.cons.DPMode;

/**
 * Replaces the DatePicker library (cn.aigestudio.datepicker), which no registry here serves: one
 * month as a grid of seven columns (Sunday first) under a title row "&lt; yyyy-M &gt;". A tap on
 * the title left or right of its middle shows the previous or next month; in DPMode.SINGLE a tap on a
 * day picks it and reports it as "yyyy-M-d".
 */
public class DatePicker extends View {

    public interface OnDatePickedListener {
        void onDatePicked(String date);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int year, month;
    private String pickedDate;
    private DPDecor decor;
    private DPMode mode;
    private OnDatePickedListener onDatePickedListener;
    private boolean festivalDisplay = true, todayDisplay = true, holidayDisplay = true, deferredDisplay = true;

    public DatePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        Calendar calendar = Calendar.getInstance();
        setDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1);
    }

    /**
     * Shows month 1..12 of year.
     */
    public void setDate(int year, int month) {
        this.year = year;
        this.month = month;
        invalidate();
    }

    public void setDPDecor(DPDecor decor) {
        this.decor = decor;
        invalidate();
    }

    public void setMode(DPMode mode) {
        this.mode = mode;
    }

    public void setOnDatePickedListener(OnDatePickedListener listener) {
        onDatePickedListener = listener;
    }

    public void setFestivalDisplay(boolean display) {
        festivalDisplay = display;
    }

    public void setTodayDisplay(boolean display) {
        todayDisplay = display;
        invalidate();
    }

    public void setHolidayDisplay(boolean display) {
        holidayDisplay = display;
    }

    public void setDeferredDisplay(boolean display) {
        deferredDisplay = display;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // A title row and up to six weeks, each as high as a day is wide.
        setMeasuredDimension(width, width);
    }

    private float cell() {
        return getWidth() / 7f;
    }

    private Calendar firstDay() {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month - 1, 1);
        return calendar;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        DPTheme theme = DPTManager.getInstance().getTheme();
        float cell = cell();
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(cell / 2.5f);
        paint.setColor(theme.colorTitleBG());
        canvas.drawRect(0, 0, getWidth(), cell, paint);
        paint.setColor(theme.colorTitle());
        float baseline = cell * 0.65f;
        canvas.drawText("<", cell / 2, baseline, paint);
        canvas.drawText(year + "-" + month, getWidth() / 2f, baseline, paint);
        canvas.drawText(">", getWidth() - cell / 2, baseline, paint);
        paint.setColor(theme.colorBG());
        canvas.drawRect(0, cell, getWidth(), getHeight(), paint);

        Calendar today = Calendar.getInstance();
        Calendar calendar = firstDay();
        int offset = calendar.get(Calendar.DAY_OF_WEEK) - 1;
        int days = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        for (int day = 1; day <= days; day++) {
            int column = (offset + day - 1) % 7;
            int row = 1 + (offset + day - 1) / 7;
            Rect rect = new Rect((int) (column * cell), (int) (row * cell), (int) ((column + 1) * cell), (int) ((row + 1) * cell));
            String date = year + "-" + month + "-" + day;
            if (decor != null && DPCManager.getInstance().isDecorBG(date)) {
                decor.drawDecorBG(canvas, rect, paint);
            }
            if (date.equals(pickedDate)) {
                paint.setColor(theme.colorBGCircle());
                canvas.drawCircle(rect.centerX(), rect.centerY(), cell / 2.5f, paint);
            }
            boolean isToday = todayDisplay && today.get(Calendar.YEAR) == year
                    && today.get(Calendar.MONTH) + 1 == month && today.get(Calendar.DAY_OF_MONTH) == day;
            paint.setColor(isToday ? theme.colorToday() : column == 0 || column == 6 ? theme.colorWeekend() : theme.colorG());
            canvas.drawText(String.valueOf(day), rect.centerX(), rect.top + baseline, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() != MotionEvent.ACTION_UP) {
            return true;
        }
        float cell = cell();
        int column = (int) (event.getX() / cell);
        int row = (int) (event.getY() / cell);
        if (row == 0) {
            if (column < 3 || column > 3) {
                Calendar calendar = firstDay();
                calendar.add(Calendar.MONTH, column < 3 ? -1 : 1);
                setDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1);
            }
            return true;
        }
        Calendar calendar = firstDay();
        int day = (row - 1) * 7 + column - (calendar.get(Calendar.DAY_OF_WEEK) - 1) + 1;
        if (mode == DPMode.SINGLE && day >= 1 && day <= calendar.getActualMaximum(Calendar.DAY_OF_MONTH)) {
            pickedDate = year + "-" + month + "-" + day;
            invalidate();
            if (onDatePickedListener != null) {
                onDatePickedListener.onDatePicked(pickedDate);
            }
        }
        return true;
    }
}
