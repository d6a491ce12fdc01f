/*
 * Tests the notification list reached from the bell on the mine tab. open() starts the main screen
 * for TestApp.PHONE, selects the tab at index 4, waits for the bell, taps it, starts
 * NotificationListActivity from the intent that tap started and waits for the first rows; every
 * other helper reads that activity through the list field. The tests check today's list, the type
 * filter, the date calendar with its dots, marking a row read with its map row, and deleting in
 * edit mode. Server state is checked again through HttpClient.loadNotifications.
 */
package com.syvolin.car.mirror;

import static com.syvolin.car.mirror.TestApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.syvolin.car.mirror.activity.MainActivity;
import com.syvolin.car.mirror.activity.NotificationListActivity;
import com.syvolin.car.mirror.adapter.NotificationAdapter;
import com.syvolin.car.mirror.api.HttpClient;
import com.syvolin.car.mirror.calendar.CompactCalendarView;
import com.syvolin.car.mirror.fragment.CommonDialogFragment;
import com.syvolin.car.mirror.model.Notification;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/** The notifications, opened from the mine tab's bell. */
@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {

    /**
     * Set by open(); rows(), menuTab(), calendar() and the rest read it, so open() must run first
     * in each test.
     */
    private NotificationListActivity list;

    @After
    public void tearDown() {
        TestApp.reset();
    }

    private NotificationListActivity open() throws Exception {
        MainActivity main = TestApp.openMain(TestApp.PHONE);
        ((TabLayout) main.findViewById(R.id.mainTabs)).getTabAt(4).select();
        waitFor(() -> main.findViewById(R.id.flNotification).getVisibility() == View.VISIBLE);
        main.findViewById(R.id.iv_notification).performClick();
        list = TestApp.start(NotificationListActivity.class, TestApp.next(main));
        // A non-zero count is the sign that the first load has arrived.
        waitFor(() -> rows().getAdapter().getItemCount() > 0);
        return list;
    }

    private RecyclerView rows() {
        return (RecyclerView) list.findViewById(R.id.recyclerView);
    }

    private List<Notification> shown() {
        // Reads the adapter's private notifications field, so changes the adapter makes to its
        // items, such as state, are seen directly.
        return ReflectionHelpers.getField(rows().getAdapter(), "notifications");
    }

    private View row(int position) {
        // Throws if the row is not laid out, since the view holder is then null.
        return rows().findViewHolderForAdapterPosition(position).itemView;
    }

    private void tap(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private View menuTab(int index) {
        ViewGroup menu = (ViewGroup) list.findViewById(R.id.dropDownMenu);
        // The drop-down's first child holds its tab headers; index 0 is the type tab and index 1
        // the date tab.
        return ((ViewGroup) menu.getChildAt(0)).getChildAt(index);
    }

    private CompactCalendarView calendar() {
        return (CompactCalendarView) list.findViewById(R.id.compactcalendar);
    }

    private static long daysAgo(int days) {
        Calendar day = Calendar.getInstance();
        // Calendar.add carries over month and year ends; the time of day stays that of now.
        day.add(Calendar.DATE, -days);
        return day.getTimeInMillis();
    }

    /** Taps a day of the month the calendar shows, in its Monday-first grid. */
    private void pickDay(Calendar day) {
        CompactCalendarView view = calendar();
        Calendar first = (Calendar) day.clone();
        first.set(Calendar.DAY_OF_MONTH, 1);
        // DAY_OF_WEEK runs from Sunday = 1 to Saturday = 7, and (d + 5) % 7 maps Monday to 0 and
        // Sunday to 6; e.g. a month starting on Wednesday (4) gives 2, so day 10 is cell 2 + 9 =
        // 11.
        int cell = (first.get(Calendar.DAY_OF_WEEK) + 5) % 7 + day.get(Calendar.DAY_OF_MONTH) - 1;
        // x is the centre of the cell's column among 7 equal columns; cell 11 is column 4, at
        // 4.5/7 of the width.
        float x = (cell % 7 + 0.5f) * view.getWidth() / 7f;
        // The height is taken as 7 equal rows with the weekday names in the first, so grid row r
        // is centred at r + 1.5; cell 11 is row 1, at 2.5/7 of the height.
        float y = (cell / 7 + 1.5f) * view.getHeight() / 7f;
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same point and time act as a tap.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void theBellOpensTodaysNotificationsOfAllTypes() throws Exception {
        open();
        assertEquals(list.getString(R.string.notification_title), ((TextView) list.findViewById(R.id.title)).getText().toString());
        List<String> ids = new ArrayList<>();
        for (Notification n : shown()) {
            ids.add(n.id);
        }
        // Today has exactly the three notifications 9001, 9002 and 9003.
        assertEquals(3, ids.size());
        assertTrue(ids.contains("9001") && ids.contains("9002") && ids.contains("9003"));
        // Row 0 shows the device's name, not its imei.
        assertEquals("Family car", ((TextView) row(0).findViewById(R.id.tvDevice)).getText().toString());
    }

    @Test
    public void theTypeTabFiltersTheDay() throws Exception {
        open();
        tap(menuTab(0));
        // The drop-down's second child holds the open panel, and the panel's first child is the
        // type list.
        ListView types = (ListView) ((ViewGroup) ((ViewGroup) list.findViewById(R.id.dropDownMenu)).getChildAt(1)).getChildAt(0);
        // Editing is off while all types show, and on once a single type is chosen.
        assertFalse(list.findViewById(R.id.ivEdit).isEnabled());
        // Item 2 picks the third entry of notification_type; only 9002 remains and the tab takes
        // that entry's label.
        types.performItemClick(types.getChildAt(2), 2, 2);
        waitFor(() -> shown().size() == 1 && "9002".equals(shown().get(0).id));
        assertEquals(list.getResources().getStringArray(R.array.notification_type)[2], ((TextView) menuTab(0)).getText().toString());
        assertTrue(list.findViewById(R.id.ivEdit).isEnabled());
    }

    @Test
    public void theDateTabShowsDotsOnDaysWithEventsAndAPickedDayLoads() throws Exception {
        open();
        tap(menuTab(1));
        // The dots arrive after the date tab opens; 2 and 15 days back have events, yesterday has
        // none.
        waitFor(() -> !calendar().getEvents(daysAgo(2)).isEmpty());
        assertFalse(calendar().getEvents(daysAgo(15)).isEmpty());
        assertTrue(calendar().getEvents(daysAgo(1)).isEmpty());
        // The calendar opens on the current month and cannot move past it.
        assertFalse(calendar().canShowNextMonth());
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DATE, -2);
        // When two days back falls in the previous month, the calendar steps back first so that
        // pickDay hits the month shown.
        if (day.get(Calendar.MONTH) != Calendar.getInstance().get(Calendar.MONTH)) {
            tap(list.findViewById(R.id.btn_pre_date));
        }
        pickDay(day);
        waitFor(() -> shown().size() == 1 && "9004".equals(shown().get(0).id));
        // The date tab's label becomes the picked day as MM-dd.
        assertEquals(new java.text.SimpleDateFormat("MM-dd").format(day.getTime()), ((TextView) menuTab(1)).getText().toString());
    }

    @Test
    public void aRowTapMarksItReadAndOpensItsMapRow() throws Exception {
        open();
        int unread = 0;
        // Finds the first unread row, state 0.
        while (shown().get(unread).state != 0) {
            unread++;
        }
        Notification notification = shown().get(unread);
        tap(row(unread));
        // The tap sets state to 1 on the same object at once.
        assertEquals(1, notification.state);
        // The three rows plus the map row opened below the tapped one give 4 items.
        assertEquals(4, rows().getAdapter().getItemCount());
        // The map row sits just below the tapped row, at unread + 1.
        ImageView snapshot = (ImageView) rows().findViewHolderForAdapterPosition(unread + 1).itemView.findViewById(R.id.imageView);
        waitFor(() -> snapshot.getDrawable() != null);
        // The server's copy of the notification must become read as well.
        waitFor(() -> {
            for (Notification n : onServer()) {
                if (n.id.equals(notification.id)) {
                    return n.state == 1;
                }
            }
            return false;
        });
        // A second tap closes the map row again, back to 3 items.
        tap(row(unread));
        assertEquals(3, rows().getAdapter().getItemCount());
    }

    /** Today's notifications as the cloud now holds them. */
    @SuppressWarnings("unchecked")
    private static List<Notification> onServer() throws Exception {
        // The day is formatted as yyyyMMdd, the form loadNotifications is given in both server
        // checks.
        String today = new java.text.SimpleDateFormat("yyyyMMdd").format(new java.util.Date());
        return (List<Notification>) TestApp.await(HttpClient.getInstance().loadNotifications(0, today));
    }

    @Test
    public void editModeMarksAndDeletesTheSelectedRowsAndAnEmptyDayLosesItsDot() throws Exception {
        open();
        // A day of its own, so that the other tests keep today's notifications.
        Calendar day = Calendar.getInstance();
        // Fifteen days back holds only 9005.
        day.add(Calendar.DATE, -15);
        tap(menuTab(1));
        waitFor(() -> !calendar().getEvents(day.getTimeInMillis()).isEmpty());
        if (day.get(Calendar.MONTH) != Calendar.getInstance().get(Calendar.MONTH)) {
            tap(list.findViewById(R.id.btn_pre_date));
        }
        pickDay(day);
        waitFor(() -> shown().size() == 1 && "9005".equals(shown().get(0).id));

        // Edit mode shows the select view.
        tap(list.findViewById(R.id.ivEdit));
        assertEquals(View.VISIBLE, list.findViewById(R.id.tvSelect).getVisibility());
        tap(row(0));
        // isSeleted is the field's name as it stands.
        assertTrue(shown().get(0).isSeleted);
        // Marking sets the selected row's state to 1.
        tap(list.findViewById(R.id.btnMark));
        assertEquals(1, shown().get(0).state);

        // The select view is tapped before deleting; the dialog then counts one row.
        tap(list.findViewById(R.id.tvSelect));
        tap(list.findViewById(R.id.btnDelete));
        CommonDialogFragment dialog = TestApp.dialog(list);
        assertNotNull(dialog);
        // notification_delete_msg is formatted with the number of selected rows, here 1.
        assertEquals(list.getString(R.string.notification_delete_msg, 1),
                ((TextView) dialog.getView().findViewById(R.id.tvDialogTitle)).getText().toString());
        tap(dialog.getView().findViewById(R.id.btnDialogRight));
        assertEquals(0, rows().getAdapter().getItemCount());
        assertEquals(View.VISIBLE, list.findViewById(R.id.emptyView).getVisibility());
        // With the day now empty, its dot is gone from the calendar.
        assertTrue(calendar().getEvents(day.getTimeInMillis()).isEmpty());
        String date = new java.text.SimpleDateFormat("yyyyMMdd").format(day.getTime());
        // The server's list for that day must end empty too.
        waitFor(() -> ((List<?>) TestApp.await(HttpClient.getInstance().loadNotifications(0, date))).isEmpty());
    }
}
