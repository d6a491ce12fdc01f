/*
 * Checks the rules the driving tabs build on, without network or screens. CountItemAdapter folds a
 * year of daily CarRecords into weeks and months, and CarRecord uses -1 to mark a missing fuel
 * reading. DateUtil counts days and formats times, and DrivePathUtil colours route segments by
 * speed. Graphics run in native mode, so the route bitmap has real pixels to read.
 */
package com.syvolin.car.mirror;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Point;

import com.google.gson.Gson;
import com.syvolin.car.mirror.adapter.CountItemAdapter;
import com.syvolin.car.mirror.model.CarRecord;
import com.syvolin.car.mirror.model.DriveSpeedInfo;
import com.syvolin.car.mirror.utils.DateUtil;
import com.syvolin.car.mirror.utils.DrivePathUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

/** The rules the driving tabs rest on: grouping of the stats, dates, route colours, missing readings. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DriveRulesTest {

    /** A year of days, newest first, as CountFragment builds them, with three days of last week driven. */
    private static ArrayList<CarRecord> yearWithLastWeek(float saturdayFuel, float sundayFuel) {
        // Index i is i days before today, so index 0 is today, and the list runs newest first.
        ArrayList<CarRecord> days = new ArrayList<>();
        Calendar day = Calendar.getInstance();
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
        for (int i = 0; i < 365; i++) {
            days.add(new CarRecord(format.format(day.getTime())));
            day.add(Calendar.DATE, -1);
        }
        // DAY_OF_WEEK runs from Sunday as 1 to Saturday as 7, so that many days back is last
        // week's Saturday. One more day back is its Friday, and six more is its Sunday. On a
        // Wednesday (4), indices 4, 5 and 10 are last week's Saturday, Friday and Sunday.
        int saturday = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
        // The arguments line up with the week assertions as distance, time, average speed, max
        // speed, fuel, danger, accelerate and decelerate. Friday's fuel of -1 is a missing
        // reading.
        days.get(saturday).copyFromObject(new CarRecord("", 30, 30, 60, 80, saturdayFuel, 1, 2, 3));
        days.get(saturday + 1).copyFromObject(new CarRecord("", 10, 20, 30, 50, -1, 0, 1, 0));
        days.get(saturday + 6).copyFromObject(new CarRecord("", 20, 10, 120, 130, sundayFuel, 0, 0, 1));
        return days;
    }

    @Test
    public void weeksSumTheirDaysAndAverageFuelOnlyOverReadings() {
        CountItemAdapter weeks = new CountItemAdapter(RuntimeEnvironment.getApplication(), 1, yearWithLastWeek(8, 6), null);
        // getShowCount() / 2 is the current period, so half + 1 is last week and half + 2 the week
        // before.
        int half = weeks.getShowCount() / 2;
        CarRecord lastWeek = weeks.getItem(half + 1);
        // Distance 30 + 10 + 20 = 60 and time 30 + 20 + 10 = 60 are plain sums. Max speed is the
        // largest of 80, 50 and 130. The counts are also summed: danger 1, accelerate 2 + 1 = 3,
        // decelerate 3 + 1 = 4.
        assertEquals(60, lastWeek.getDistance(), 0.001);
        assertEquals(60, lastWeek.getTime(), 0.001);
        assertEquals(60, lastWeek.getAverageSpeed(), 0.001);
        assertEquals(130, lastWeek.getMaxSpeed(), 0.001);
        // Fuel 7 is (8 + 6) / 2. Friday's -1 is left out of the average instead of being counted
        // as a reading.
        assertEquals(7, lastWeek.getFuel(), 0.001);
        assertEquals(1, lastWeek.getDanger());
        assertEquals(3, lastWeek.getAccelerate());
        assertEquals(4, lastWeek.getDecelerate());
        // A week without a drive, or without a fuel reading, has no fuel figure.
        assertEquals(-1, weeks.getItem(half + 2).getFuel(), 0);
        // An undriven week's average speed is 0, with no division by zero time.
        assertEquals(0, weeks.getItem(half + 2).getAverageSpeed(), 0);
        // With both fuels at -1, last week has no reading at all, so the week's fuel stays -1.
        CountItemAdapter noFuel = new CountItemAdapter(RuntimeEnvironment.getApplication(), 1, yearWithLastWeek(-1, -1), null);
        assertEquals(-1, noFuel.getItem(half + 1).getFuel(), 0);
    }

    @Test
    public void monthsSumTheirDaysUnderTheirMonth() {
        ArrayList<CarRecord> days = yearWithLastWeek(8, 6);
        CountItemAdapter months = new CountItemAdapter(RuntimeEnvironment.getApplication(), 2, days, null);
        int half = months.getShowCount() / 2;
        String thisMonth = new SimpleDateFormat("yyyyMM").format(Calendar.getInstance().getTime());
        assertEquals(thisMonth, months.getItem(half).getDate());
        float distance = 0;
        for (CarRecord day : days) {
            if (day.getDate().startsWith(thisMonth)) {
                distance += day.getDistance();
            }
        }
        assertEquals(distance, months.getItem(half).getDistance(), 0.001);
        // The three driven days all fall within the last two weeks. The part of the 60 not in this
        // month's sum therefore lands in the previous month, at half + 1.
        assertEquals(60 - distance, months.getItem(half + 1).getDistance(), 0.001);
    }

    @Test
    public void aRecordWithoutAFuelReadingSaysSo() {
        // A date-only record and a Gson-parsed record without a fuel field both report -1. The
        // other parsed fields keep their values.
        assertEquals(-1, new CarRecord("20261216").getFuel(), 0);
        CarRecord fromServer = new Gson().fromJson("{\"date\":\"20261215\",\"distance\":15.3,\"time\":28}", CarRecord.class);
        assertEquals(-1, fromServer.getFuel(), 0);
        assertEquals(15.3f, fromServer.getDistance(), 0);
    }

    @Test
    public void datesCountDaysAndFormatTimes() {
        Calendar now = Calendar.getInstance();
        now.set(2026, Calendar.MARCH, 2, 23, 59);
        // At 23:59 the same day counts as 0, and a span across a month end counts 2. A year and a
        // day back counts 366, so whole calendar days are counted regardless of the time of day.
        assertEquals(0, DateUtil.daysBeforeToday("20260302", now.getTimeInMillis()));
        assertEquals(2, DateUtil.daysBeforeToday("20260228", now.getTimeInMillis()));
        assertEquals(366, DateUtil.daysBeforeToday("20250301", now.getTimeInMillis()));
        // Minutes are formatted as hh:mm:ss: 77 becomes 01:17:00, and 1.5 keeps its half minute as
        // 30 seconds. A negative input comes out as zero.
        assertEquals("01:17:00", DateUtil.formatMinuteToHour(77));
        assertEquals("00:01:30", DateUtil.formatMinuteToHour(1.5));
        assertEquals("00:00:00", DateUtil.formatMinuteToHour(-3));
        // Month and day are printed without leading zeros.
        assertEquals("2/9", DateUtil.convertDateToDay("20190209"));
        assertEquals("12/31", DateUtil.convertDateToDay("20191231"));
    }

    @Test
    public void routeSegmentsTakeTheColourOfTheirAverageSpeed() {
        ArrayList<Point> points = new ArrayList<>();
        ArrayList<DriveSpeedInfo> speeds = new ArrayList<>();
        // The 900 points lie on the line y = 200 with x from 100 to 999. The speeds are 10, 90 and
        // 30 for each third, so x = 250, 550 and 850 fall inside the first, second and third
        // segments.
        for (int i = 0; i < 900; i++) {
            points.add(new Point(100 + i, 200));
            speeds.add(new DriveSpeedInfo(i, 31, 121, i < 300 ? 10 : i < 600 ? 90 : 30));
        }
        Bitmap route = DrivePathUtil.generateOverlayBitmap(RuntimeEnvironment.getApplication(), points, speeds, 1100, 400, -1);
        // A speed of 10 maps to the _20 colour, 90 to _80, and 30 to _40.
        assertEquals(DrivePathUtil.MAP_LINE_COLOR_SPEED_20, route.getPixel(250, 200));
        assertEquals(DrivePathUtil.MAP_LINE_COLOR_SPEED_80, route.getPixel(550, 200));
        assertEquals(DrivePathUtil.MAP_LINE_COLOR_SPEED_40, route.getPixel(850, 200));
    }
}
