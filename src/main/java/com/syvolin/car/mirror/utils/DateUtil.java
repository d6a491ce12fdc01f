/*
 * Static helpers for dates and times. They format epoch milliseconds as date strings and parse
 * strings back to milliseconds. They render second or minute counts as zero-padded HH:mm:ss text
 * and build a GMT offset label for a time zone id. They also produce "today", "yesterday" or range
 * labels for timestamps. Every method that parses or formats builds its own SimpleDateFormat or
 * Calendar, so calls share no formatter state. The two duration formatters treat large values
 * differently: formatSecondsToHour lets the hour field grow past two digits, while secToTime stops
 * at 99:59:59.
 */
package com.syvolin.car.mirror.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateUtil {

    /**
     * 根据提供的字符串构造日期或时间， 不满足格式字符串 返回为0
     * @param strDate 日期或时间字符串
     * @param format  需要使用的日期时间格式
     * @return 返回1970年1月1日开始到当前时间的毫秒数
     */
    public static long convertStringToTime(String strDate, String format) {
        // A string that does not match the pattern is caught and yields 0, the same value as the
        // epoch instant. DateFormat.parse only needs a match at the start of the text, so trailing
        // characters are ignored.
        SimpleDateFormat dateFormat = new SimpleDateFormat(format, Locale.CHINA);
        long timeLong = 0L;
        try {
            timeLong = dateFormat.parse(strDate).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return timeLong;
    }

    /**
     * 格式化日期
     *
     * @param millTime 1970年1月1日至输入时间的毫秒数
     * @return 格式化后的日期字符串
     */
    public static String formatDateToString(long millTime, String format) {
        // No time zone is set on the formatter, so the output uses the device's default zone.
        SimpleDateFormat dateFormat = new SimpleDateFormat(format, Locale.CHINA);
        return dateFormat.format(new Date(millTime));
    }

    /**
     * 根据区域和日期格式格式化日期
     * @param millTime  时间的millis数值
     * @param format    格式化字符串
     * @param locale    区域
     */
    public static String formatDateToString(long millTime, String format, Locale locale) {
        // The locale decides how text fields such as month and weekday names are rendered.
        SimpleDateFormat dateFormat = new SimpleDateFormat(format, locale);
        return dateFormat.format(new Date(millTime));
    }


    /**
     * 格式化给定时间(yyyy-MM-dd_HH:mm:ss)
     *
     * @param millTime 1970年1月1日至输入时间的毫秒数
     * @return 格式化后的日期字符串
     */
    public static String formatDateToWifiSettingString(long millTime) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd_HH:mm:ss", Locale.CHINA);
        return dateFormat.format(new Date(millTime));
    }

    /**
     * 获取指定时区的GMT偏移量
     *
     * @return eg: GMT+8:00
     */
    public static String getTimeZoneGMTOffset(String timezoneId) {
        TimeZone timeZone = TimeZone.getTimeZone(timezoneId);
        // The raw offset excludes daylight saving. For Asia/Kolkata (19800000 ms), hour = 5 and
        // minute = 330 % 60 = 30, giving "GMT+5:30". A negative offset of -12600000 gives -3 and
        // -30; the minute's sign is dropped, giving "GMT-3:30".
        int timeZoneHour = timeZone.getRawOffset() / (60 * 60 * 1000);
        int timeZoneMin = timeZone.getRawOffset() / (60 * 1000) % 60;
        int timezoneAbsMin = timeZoneMin < 0 ? 0 - timeZoneMin : timeZoneMin;
        return "GMT" +
                (timeZoneHour >= 0 ? ("+" + timeZoneHour) : (timeZoneHour)) +
                ":" +
                (timezoneAbsMin < 10 ? ("0" + timezoneAbsMin) : (timezoneAbsMin));
    }

    /**
     * 分钟转小时
     *
     * @param minutes 分钟
     * @return 格式化后的字符串
     */
    public static String formatMinuteToHour(double minutes) {
        // Minutes are rounded to whole seconds first. For example, 1.5 becomes 90 s and then
        // "00:01:30".
        long seconds = Math.round(60 * minutes);
        return formatSecondsToHour(seconds);
    }

    /**
     * 秒转换为小时
     *
     * @param seconds 秒数
     * @return 格式化后的字符串:11:50:45
     */
    public static String formatSecondsToHour(long seconds) {
        String strHour = "00:00:00";
        if (seconds <= 0) {
            return strHour;
        } else {
            // For 42645 s: hour = 11, minute = 2445 / 60 = 50, second = 45, giving "11:50:45". The
            // hour is not capped, so 360000 s prints "100:00:00".
            long hour = seconds / 3600;
            long minute = seconds % 3600 / 60;
            long second = seconds % 60;
            strHour = (hour > 9 ? hour : ("0" + hour)) + ":"
                    + (minute > 9 ? minute : ("0" + minute)) + ":"
                    + (second > 9 ? second : ("0" + second));
        }
        return strHour;
    }

    /**
     * 秒转换为时分秒
     */
    public static String secToTime(int time) {
        String timeStr;
        int hour;
        int minute;
        int second;
        if (time <= 0)
            return "00:00:00";
        else {
            // Below one hour only minutes and seconds are split out. For example, 125 gives
            // "00:02:05", while 3725 gives minute 62, then hour 1, minute 2, second 5, so
            // "01:02:05". Any value of 360000 s or more returns the cap.
            minute = time / 60;
            if (minute < 60) {
                second = time % 60;
                timeStr = "00:" + unitFormat(minute) + ":" + unitFormat(second);
            } else {
                hour = minute / 60;
                if (hour > 99)
                    return "99:59:59";
                minute = minute % 60;
                second = time - hour * 3600 - minute * 60;
                timeStr = unitFormat(hour) + ":" + unitFormat(minute) + ":" + unitFormat(second);
            }
        }
        return timeStr;
    }

    /**
     * Only 0–9 gain a leading zero; negatives and two-digit or larger values are returned as is.
     */
    public static String unitFormat(int i) {
        String retStr;
        if (i >= 0 && i < 10)
            retStr = "0" + Integer.toString(i);
        else
            retStr = "" + i;
        return retStr;
    }

    /**
     * Expects at least eight characters in yyyyMMdd order and drops the leading zero of month and
     * day. "20190209" becomes "2/9" and "20191105" becomes "11/5".
     */
    public static String convertDateToDay(String yyyymmdd) {
        StringBuilder date = new StringBuilder();
        if (yyyymmdd.charAt(4) != '0') {
            date.append(yyyymmdd.charAt(4));
        }
        date.append(yyyymmdd.charAt(5)).append('/');
        if (yyyymmdd.charAt(6) != '0') {
            date.append(yyyymmdd.charAt(6));
        }
        date.append(yyyymmdd.charAt(7));
        return date.toString();
    }

    /**
     * 获取某个日期至今天数
     *
     * @param date yyyyMMdd
     */
    public static int daysBeforeToday(String date, long timeInMillis) {
        long from = timeInMillis;
        long to = 0;

        // If parsing fails, the exception is swallowed and the Calendar keeps the current time, so
        // the result measures from now instead.
        SimpleDateFormat s = new SimpleDateFormat("yyyyMMdd");
        Calendar c = Calendar.getInstance();
        try {
            c.setTime(s.parse(date));
        } catch (Exception e) {
        }
        to = c.getTimeInMillis();

        // Integer division truncates, so 36 hours counts as 1 day. A date after timeInMillis gives
        // a negative count.
        long i = (from - to) / (1000 * 60 * 60 * 24);

        // Going through a string means a count outside the int range throws NumberFormatException
        // instead of wrapping.
        return Integer.parseInt(String.valueOf(i));
    }

    /**
     * 格式化时间
     */
    public static String formatDateTime(long time) {
        // Hour, minute and second are zeroed to mark the start of today; yesterday's start is that
        // value minus one day.
        Calendar date = Calendar.getInstance();
        date.set(Calendar.HOUR_OF_DAY, 0);
        date.set(Calendar.MINUTE, 0);
        date.set(Calendar.SECOND, 0);
        Calendar yesday = Calendar.getInstance();
        yesday.setTimeInMillis(date.getTimeInMillis());
        yesday.add(Calendar.DAY_OF_MONTH, -1);
        Calendar now = Calendar.getInstance();
        now.setTimeInMillis(time);
        // Any time later than today's start, including a future one, is labelled "today" with the
        // morning or afternoon marker chosen by whether the hour is before 12. Times strictly
        // between yesterday's start and today's start get "yesterday"; everything else gets the
        // full date and time.
        if (now.after(date)) {
            return "今天 " + (now.get(Calendar.HOUR_OF_DAY) < 12 ? "上午" : "下午");
        } else if (now.before(date) && now.after(yesday)) {
            return "昨天 " + (now.get(Calendar.HOUR_OF_DAY) < 12 ? "上午" : "下午");
        } else {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(now.getTime());
        }
    }

    /**
     * 格式化时间 2019-02-09 19:58-22:31
     */
    public static String formatDateToString(long startTime, long endTime) {
        // When both ends fall on the same day the date is written once, as in "2019-02-09
        // 19:58-22:31". Otherwise both full stamps are joined by "-".
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        String start = dateFormat.format(new Date(startTime));
        String end = dateFormat.format(new Date(endTime));
        String[] startTimes = start.split(" ");
        String[] endTimes = end.split(" ");
        return startTimes[0].equals(endTimes[0]) ? startTimes[0] + " " + startTimes[1] + "-" + endTimes[1] : start + "-" + end;
    }

    /**
     * Index 0 is January, so callers subtract 1 from a month number.
     */
    public final static String[] ARRAY_EN_MONTH_NAMES = {"Jan", "Feb", "Mar", "Apr",
            "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec"};

    public static String formatMonthString(String month) {
        // The input is taken as yyyyMM, and substring(4) keeps the month digits. "201902" gives
        // "02月" for a Chinese default language and ARRAY_EN_MONTH_NAMES[1] = "Feb" otherwise.
        String monthStr = month.substring(4);
        String lang = Locale.getDefault().getLanguage();
        return "zh".equals(lang) ? (monthStr + "月") : ARRAY_EN_MONTH_NAMES[Integer.valueOf(monthStr) - 1];
    }
}
