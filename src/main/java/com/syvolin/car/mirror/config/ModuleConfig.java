/*
 * Static feature switches for date formats, time zones, camera sharing and alarm scheduling,
 * shared process-wide. AppConfig resets them with init and then turns on the ones its region
 * needs.
 */
package com.syvolin.car.mirror.config;

public class ModuleConfig {
    public static boolean useH12 = false; // us:h12
    public static boolean useDMY = false; // israel:dmy, eu:dmy, sea:dmy
    public static boolean hasDeviceTimezone = false; // w,h12,f,timezone
    public static boolean hasCameraShare = false; // share camera
    public static int device2UtcOffsetHour = 0; // 0(us->china,israel->china,sea->china) | 9(korea->china) | 8(china->china,tw->china)

    public static boolean hasAlarmFreqSchedule = false; // w,d,m

    /**
     * Must run before a region's settings are applied.
     */
    public static void init() {
        useH12 = false;
        useDMY = false;
        hasDeviceTimezone = false;
        hasCameraShare = false;
        device2UtcOffsetHour = 0;

        hasAlarmFreqSchedule = false;
    }
}
