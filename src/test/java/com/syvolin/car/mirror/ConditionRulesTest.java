/*
 * Checks two helpers behind the condition tab and the notification filter. GPSUtils shifts raw GPS
 * points onto AMap's grid inside China and leaves other points alone. DropMenuAdapter turns joined
 * yyyyMMdd strings into per-day event dots on its calendar panel, and a removed notification
 * clears its whole day.
 */
package com.syvolin.car.mirror;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.FrameLayout;

import com.amap.api.maps.model.LatLng;
import com.syvolin.car.mirror.adapter.DropMenuAdapter;
import com.syvolin.car.mirror.calendar.CompactCalendarView;
import com.syvolin.car.mirror.utils.GPSUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

/** The rules under the condition tab and the notifications: map coordinates and the event dots. */
@RunWith(RobolectricTestRunner.class)
public class ConditionRulesTest {

    @Test
    public void gpsPointsInChinaMoveOntoAmapsGridAndOthersStay() {
        LatLng shanghai = GPSUtils.fromGpsToAmap(31.2304, 121.4737);
        // The 0.0005 tolerance is wrapped around a shift of about -0.0019 in latitude and +0.0045
        // in longitude. The 1e-9 checks below show that a point outside China comes back
        // unchanged.
        assertEquals(31.2304 - 0.0019, shanghai.latitude, 0.0005);
        assertEquals(121.4737 + 0.0045, shanghai.longitude, 0.0005);
        LatLng paris = GPSUtils.fromGpsToAmap(48.8566, 2.3522);
        assertEquals(48.8566, paris.latitude, 1e-9);
        assertEquals(2.3522, paris.longitude, 1e-9);
    }

    /**
     * Builds a local-time instant with seconds zeroed; month is Calendar's zero-based constant.
     * Milliseconds left over from getInstance do not matter, because lookups are by day.
     */
    private static long at(int year, int month, int day, int hour, int minute) {
        Calendar c = Calendar.getInstance();
        c.set(year, month, day, hour, minute, 0);
        return c.getTimeInMillis();
    }

    @Test
    public void eventDatesJoinedAsYyyyMMddBecomeDotsByDayAndARemovalTakesTheWholeDay() {
        DropMenuAdapter menu = new DropMenuAdapter(RuntimeEnvironment.getApplication(), new String[]{"All", "12-16"}, null);
        FrameLayout panels = new FrameLayout(RuntimeEnvironment.getApplication());
        // Both panels are built in order into the same parent. Panel 1 holds the calendar that the
        // dots land on.
        menu.getView(0, panels);
        CompactCalendarView calendar = (CompactCalendarView) menu.getView(1, panels).findViewById(R.id.compactcalendar);
        // The server's {"202612": ["05", "14"]} is joined into month + day.
        menu.setEventShot(new ArrayList<>(Arrays.asList("20261205", "20261214", "2026121x", "20261220")));
        // Probes at 23:59 and at 00:01 test both ends of a day, showing that a dot covers the
        // whole day, not one instant.
        assertFalse(calendar.getEvents(at(2026, Calendar.DECEMBER, 5, 23, 59)).isEmpty());
        assertFalse(calendar.getEvents(at(2026, Calendar.DECEMBER, 14, 0, 1)).isEmpty());
        // Day 6 has no entry, so it has no dot.
        assertTrue(calendar.getEvents(at(2026, Calendar.DECEMBER, 6, 12, 0)).isEmpty());
        // A bad entry ends the list: what came before it stays.
        assertTrue(calendar.getEvents(at(2026, Calendar.DECEMBER, 20, 12, 0)).isEmpty());

        // A deleted notification's own time takes its day's dot.
        menu.removeEvent(at(2026, Calendar.DECEMBER, 14, 18, 35));
        // The removal at 18:35 clears the lookup at 00:01 on the same day. Day 5 keeps exactly one
        // event.
        assertTrue(calendar.getEvents(at(2026, Calendar.DECEMBER, 14, 0, 1)).isEmpty());
        assertEquals(1, calendar.getEvents(at(2026, Calendar.DECEMBER, 5, 8, 0)).size());
    }
}
