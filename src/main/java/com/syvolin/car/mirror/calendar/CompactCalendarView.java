/*
 * Draws one month as a fixed grid: a header row of weekday names, then up to six week rows, with
 * the days placed by the weekday of the 1st. The month field holds midnight of a 1st. Day cells,
 * events, today and the selection are all keyed by local-midnight millis from dayOf, which is how
 * drawing matches them. Paging and the menu's dismiss move that field and tell the listener, and a
 * touch maps back to a day by reversing the drawing formula.
 */
package com.syvolin.car.mirror.calendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.syvolin.car.mirror.utils.ScreenUtil;
import com.syvolin.car.mirror.widget.downmenu.DropDownMenu;

import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A month of days, Monday first, with a dot under each day that has events. It pages back through
 * the months and forward no further than the current one; a tap on a day reports that day.
 */
public class CompactCalendarView extends View implements DropDownMenu.OnDismissListener {

    public interface CompactCalendarViewListener {
        void onDayClick(Date dateClicked);

        void onMonthScroll(Date firstDayOfNewMonth);
    }

    /**
     * One header row plus six week rows, enough for any month: a 31-day month starting on a Sunday
     * reaches the sixth week row.
     */
    private static final int ROWS = 7;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Calendar month = Calendar.getInstance();
    /**
     * Keys are local-midnight millis from dayOf.
     */
    private final Map<Long, Events> eventsByDay = new HashMap<>();
    private String[] dayColumnNames;
    private CompactCalendarViewListener listener;
    /**
     * Midnight millis of the tapped day; -1 before any tap.
     */
    private long selectedDay = -1;

    public CompactCalendarView(Context context) {
        this(context, null);
    }

    public CompactCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(ScreenUtil.dip2px(13));
        // Starts on the current month.
        toFirstDay(month);
        setUseThreeLetterAbbreviation(false);
    }

    public void setUseThreeLetterAbbreviation(boolean useThreeLetters) {
        String[] weekdays = new DateFormatSymbols().getShortWeekdays();
        // getShortWeekdays is indexed by the Calendar weekday constants, so this order lays out
        // the columns Monday to Sunday.
        int[] order = {Calendar.MONDAY, Calendar.TUESDAY, Calendar.WEDNESDAY, Calendar.THURSDAY,
                Calendar.FRIDAY, Calendar.SATURDAY, Calendar.SUNDAY};
        dayColumnNames = new String[7];
        for (int i = 0; i < 7; i++) {
            String name = weekdays[order[i]];
            // Unless three letters are asked for, each name is cut to its first character; an
            // empty name stays as it is.
            dayColumnNames[i] = useThreeLetters || name.length() < 1 ? name : name.substring(0, 1);
        }
        invalidate();
    }

    public void setDayColumnNames(String[] names) {
        dayColumnNames = names;
        invalidate();
    }

    public void setListener(CompactCalendarViewListener listener) {
        this.listener = listener;
    }

    public void scrollPreviousMonth() {
        month.add(Calendar.MONTH, -1);
        monthChanged();
    }

    /**
     * True while the month shown is before the current month.
     */
    public boolean canShowNextMonth() {
        Calendar now = Calendar.getInstance();
        toFirstDay(now);
        // Both values are midnight of a 1st, so this compares months: true for any earlier month,
        // false for the current one.
        return month.before(now);
    }

    public void scrollNextMonth() {
        if (canShowNextMonth()) {
            month.add(Calendar.MONTH, 1);
            monthChanged();
        }
    }

    private void monthChanged() {
        invalidate();
        if (listener != null) {
            listener.onMonthScroll(month.getTime());
        }
    }

    public void addEvents(List<Event> events) {
        for (Event event : events) {
            // Events are grouped under the midnight of their day.
            long day = dayOf(event.getTimeInMillis());
            Events onDay = eventsByDay.get(day);
            if (onDay == null) {
                onDay = new Events(day, new ArrayList<Event>());
                eventsByDay.put(day, onDay);
            }
            // An event already in that day's list (by equals) is not added twice.
            if (!onDay.getEvents().contains(event)) {
                onDay.getEvents().add(event);
            }
        }
        invalidate();
    }

    /**
     * Removes the dot of the day that the time falls on.
     */
    public void removeEvent(long timeInMillis) {
        // All events of that day are removed, not just one at that exact time.
        eventsByDay.remove(dayOf(timeInMillis));
        invalidate();
    }

    public List<Event> getEvents(long timeInMillis) {
        Events onDay = eventsByDay.get(dayOf(timeInMillis));
        return onDay == null ? new ArrayList<Event>() : onDay.getEvents();
    }

    /**
     * Closing the menu brings the calendar back to the current month.
     */
    @Override
    public void onDismiss() {
        Calendar now = Calendar.getInstance();
        toFirstDay(now);
        // When the current month is already shown, nothing changes and the listener is not called.
        if (!month.equals(now)) {
            month.setTimeInMillis(now.getTimeInMillis());
            monthChanged();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Height is fixed at seven rows of 40 dp whatever the parent asks; the width is taken from
        // the spec.
        setMeasuredDimension(width, ROWS * ScreenUtil.dip2px(40));
    }

    private int offset() {
        // The column of the 1st, with Monday as 0. Calendar's Sunday is 1 and Monday 2, so Monday
        // gives (2+5)%7=0 and Sunday (1+5)%7=6.
        return (month.get(Calendar.DAY_OF_WEEK) + 5) % 7;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cellW = getWidth() / 7f;
        float cellH = getHeight() / (float) ROWS;
        paint.setColor(Color.GRAY);
        for (int i = 0; i < 7; i++) {
            canvas.drawText(dayColumnNames[i], cellW * (i + 0.5f), cellH * 0.6f, paint);
        }
        Calendar day = (Calendar) month.clone();
        int days = month.getActualMaximum(Calendar.DAY_OF_MONTH);
        long today = dayOf(System.currentTimeMillis());
        for (int d = 1; d <= days; d++) {
            day.set(Calendar.DAY_OF_MONTH, d);
            // Cells count from the top left of the day rows. With the 1st on a Wednesday (offset
            // 2), day 10 is cell 11: column 4, row band 11/7+1 = 2.
            int cell = offset() + d - 1;
            float x = cellW * (cell % 7 + 0.5f);
            float y = cellH * (cell / 7 + 1);
            // Midnight millis, the same key that dayOf gives for events and for today.
            long key = day.getTimeInMillis();
            if (key == selectedDay) {
                paint.setColor(0xFFBBDEFB);
                canvas.drawCircle(x, y + cellH * 0.45f, cellH * 0.4f, paint);
            }
            paint.setColor(key == today ? 0xFF1565C0 : Color.DKGRAY);
            canvas.drawText(String.valueOf(d), x, y + cellH * 0.6f, paint);
            Events onDay = eventsByDay.get(key);
            if (onDay != null && !onDay.getEvents().isEmpty()) {
                // The dot takes the colour of the first event of the day.
                paint.setColor(onDay.getEvents().get(0).getColor());
                canvas.drawCircle(x, y + cellH * 0.82f, ScreenUtil.dip2px(2.5f), paint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            float cellW = getWidth() / 7f;
            float cellH = getHeight() / (float) ROWS;
            // Minus one skips the header row, so a tap on the header gives row -1 and is ignored.
            int row = (int) (event.getY() / cellH) - 1;
            int column = (int) (event.getX() / cellW);
            // Reverses the cell formula in onDraw: with offset 2, a tap in row 1, column 4 gives
            // 7+4-2+1 = 10.
            int d = row * 7 + column - offset() + 1;
            // Taps on blank cells before the 1st or after the last day give a d outside the month
            // and are ignored.
            if (row >= 0 && d >= 1 && d <= month.getActualMaximum(Calendar.DAY_OF_MONTH)) {
                clickDay(d);
            }
            // Returning true for every event, ACTION_DOWN included, keeps the gesture coming to
            // this view so that ACTION_UP arrives.
            return true;
        }
        return true;
    }

    private void clickDay(int dayOfMonth) {
        Calendar day = (Calendar) month.clone();
        day.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        // The selection is kept as a day, so it shows again when paging back to its month.
        selectedDay = day.getTimeInMillis();
        invalidate();
        if (listener != null) {
            listener.onDayClick(day.getTime());
        }
    }

    private static long dayOf(long timeInMillis) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(timeInMillis);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    private static void toFirstDay(Calendar c) {
        // Drops the time of day before moving to the 1st, so the result is midnight of the 1st.
        c.setTimeInMillis(dayOf(c.getTimeInMillis()));
        c.set(Calendar.DAY_OF_MONTH, 1);
    }
}
