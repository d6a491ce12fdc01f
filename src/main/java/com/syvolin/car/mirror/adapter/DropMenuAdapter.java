/*
 * Builds the two drop-down panels of a filter menu: tab 0 is a single-choice list of notification
 * types, and tab 1 is a month calendar. A pick in either panel goes to the one
 * OnFilterDoneListener as a tab index, an item index and a text. The calendar built most recently
 * is kept in a field. setEventShot and removeEvent mark or clear days on that calendar, so they do
 * nothing until getView has built it. The calendar is also registered for menu dismissal, which
 * onDismiss passes on.
 */
package com.syvolin.car.mirror.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.syvolin.car.mirror.R;
import com.syvolin.car.mirror.calendar.CompactCalendarView;
import com.syvolin.car.mirror.calendar.Event;
import com.syvolin.car.mirror.utils.ScreenUtil;
import com.syvolin.car.mirror.widget.downmenu.DropDownMenu;
import com.syvolin.car.mirror.widget.downmenu.FilterCheckedTextView;
import com.syvolin.car.mirror.widget.downmenu.MenuAdapter;
import com.syvolin.car.mirror.widget.downmenu.OnFilterDoneListener;
import com.syvolin.car.mirror.widget.downmenu.OnFilterItemClickListener;
import com.syvolin.car.mirror.widget.downmenu.SimpleTextAdapter;
import com.syvolin.car.mirror.widget.downmenu.SingleListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class DropMenuAdapter implements MenuAdapter {
    public static final String TAG = "Notification";
    public static final int TAB_STATUS = 0;
    public static final int TAB_DATE = 1;

    private static final int sEventColor = 0xFF31A56E;

    private String[] titles;
    private final Context mContext;
    private OnFilterDoneListener onFilterDoneListener;
    /**
     * Listeners that onDismiss notifies; the calendar view is added here each time it is built.
     */
    private ArrayList<DropDownMenu.OnDismissListener> dismissListeners = new ArrayList<>();
    /**
     * Calendar from the last createCalendarView call, or null before tab 1 has been built.
     */
    private CompactCalendarView calendarView;

    public DropMenuAdapter(Context context, String[] titles, OnFilterDoneListener onFilterDoneListener) {
        this.mContext = context;
        this.titles = titles;
        this.onFilterDoneListener = onFilterDoneListener;
    }

    @Override
    public int getMenuCount() {
        return titles.length;
    }

    @Override
    public String getMenuTitle(int position) {
        return titles[position];
    }

    @Override
    public int getBottomMargin(int position) {
        return 0;
    }

    @Override
    public View getView(int position, FrameLayout parentContainer) {
        // Positions other than the two tabs fall back to whatever child the container already
        // holds at that index; both tabs always get a newly built view.
        View convertView = parentContainer.getChildAt(position);
        switch (position) {
            case TAB_STATUS:
                convertView = createSingleListView();
                break;
            case TAB_DATE:
                convertView = createCalendarView(parentContainer);
                break;
            default:
                break;
        }

        return convertView;
    }

    private View createSingleListView() {
        // The item-click callback reports the row index and its text under TAB_STATUS.
        SingleListView<String> sView = new SingleListView<>(mContext)
                .adapter(new SimpleTextAdapter<String>(null, mContext) {
                    @Override
                    public String provideText(String string) {
                        return string;
                    }

                    @Override
                    protected void initCheckedTextView(FilterCheckedTextView ct) {
                        int padding = ScreenUtil.dip2px(12.0F);
                        ct.setPadding(padding, 0, 0, 0);
                    }
                })
                .onItemClick(new OnFilterItemClickListener<String>() {
                    @Override
                    public void onItemClick(String item, int position) {
                        onFilterDone(TAB_STATUS, position, item);
                    }
                });

        // Row 0 is checked when the list is first shown.
        int defaultSelected = 0;
        String[] strings = mContext.getResources().getStringArray(R.array.notification_type);
        List<String> data = Arrays.asList(strings);

        sView.setList(data, defaultSelected);
        return sView;
    }

    private View createCalendarView(ViewGroup parent) {
        View calendarView = LayoutInflater.from(mContext).inflate(R.layout.notification_calendar, parent, false);
        Date date = new Date();
        final TextView tvYear = (TextView) calendarView.findViewById(R.id.tv_year);
        // Date.getYear counts from 1900 and getMonth starts at 0, so both are shifted for display;
        // a month index of 0 is shown as "1".
        tvYear.setText(String.valueOf(date.getYear() + 1900));
        final TextView tvMonth = (TextView) calendarView.findViewById(R.id.tv_month);
        tvMonth.setText(String.valueOf(date.getMonth() + 1));
        this.calendarView = (CompactCalendarView) calendarView.findViewById(R.id.compactcalendar);
        this.calendarView.setUseThreeLetterAbbreviation(true);
        // In a Chinese locale the weekday headers become seven single-character labels, Monday
        // first.
        if ("zh".equals(Locale.getDefault().getLanguage())) {
            this.calendarView.setDayColumnNames(new String[]{"一", "二", "三", "四", "五", "六", "日"});
        }
        calendarView.findViewById(R.id.btn_pre_date).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DropMenuAdapter.this.calendarView.scrollPreviousMonth();
            }
        });
        calendarView.findViewById(R.id.btn_nxt_date).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The next-month button only scrolls when the calendar reports a following month
                // can be shown; the previous-month button always scrolls.
                if (DropMenuAdapter.this.calendarView.canShowNextMonth()) {
                    DropMenuAdapter.this.calendarView.scrollNextMonth();
                }
            }
        });

        this.calendarView.setListener(new CompactCalendarView.CompactCalendarViewListener() {
            @Override
            public void onDayClick(Date dateClicked) {
                // A tapped day is reported as an eight-digit yyyyMMdd string with item index 0.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
                onFilterDone(TAB_DATE, 0, sdf.format(dateClicked));
            }

            @Override
            public void onMonthScroll(Date firstDayOfNewMonth) {
                // Keeps the year and month labels in step with the calendar after each month
                // scroll, using the same 1900 and 0-based shifts as above.
                tvYear.setText(String.valueOf(firstDayOfNewMonth.getYear() + 1900));
                tvMonth.setText(String.valueOf(firstDayOfNewMonth.getMonth() + 1));
            }
        });

        // The calendar is itself an OnDismissListener, so closing the menu reaches it through
        // onDismiss.
        addDismissListener(this.calendarView);
        return calendarView;
    }

    /**
     * Each entry must be a yyyyMMdd string; null or empty input returns at once.
     */
    public void setEventShot(ArrayList<String> dates) {
        if (dates == null || dates.isEmpty()) return;
        ArrayList<Event> events = new ArrayList<Event>();
        SimpleDateFormat dataFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        try {
            for (String date : dates) {
                // Appending six zeros gives a full yyyyMMddHHmmss value, so each date parses to
                // midnight of that day in the default time zone.
                events.add(new Event(sEventColor, dataFormat.parse(date + "000000").getTime()));
            }
        } catch (Exception e) {
            Log.e(TAG, "setEventShot e" + e.getMessage());
        }
        // Without a built calendar the parsed events are dropped and not kept for later.
        if (calendarView != null) {
            calendarView.addEvents(events);
        }
    }

    public void removeEvent(long date) {
        if (calendarView != null) {
            calendarView.removeEvent(date);
        }
    }

    private void addDismissListener(DropDownMenu.OnDismissListener listener) {
        // The contains check keeps one listener instance from being notified twice.
        if (!dismissListeners.contains(listener)) {
            dismissListeners.add(listener);
        }
    }

    @Override
    public void onDismiss() {
        if (!dismissListeners.isEmpty()) {
            for (DropDownMenu.OnDismissListener listener : dismissListeners) {
                listener.onDismiss();
            }
        }
    }

    /**
     * Callers pass the tab index as position; a null listener is tolerated.
     */
    private void onFilterDone(int position, int index, String title) {
        if (onFilterDoneListener != null) {
            onFilterDoneListener.onFilterDone(position, index, title);
        }
    }
}
