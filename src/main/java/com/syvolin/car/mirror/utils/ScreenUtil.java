/*
 * Holds screen measures in static fields, which start at zero and must be filled in before dip2px
 * is used, and reads the app's version name from the package manager.
 */
package com.syvolin.car.mirror.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

/**
 * Screen measures, read once at start by CameraApplication, and the app's version.
 */
public class ScreenUtil {

    public static int screenWidth;
    public static int screenHeight;
    public static float density;
    public static int densityDpi;

    /**
     * Adds 0.5 before truncating to round to the nearest pixel for positive values: 3 dip at
     * density 1.33 gives 3.99 + 0.5 = 4.49, so 4.
     */
    public static int dip2px(float dip) {
        return (int) (dip * density + 0.5f);
    }

    public static String getAppVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // A missing package gives an empty string, not null.
            return "";
        }
    }

    /**
     * True on Huawei's EMUI.
     */
    public static boolean isEMUI() {
        return "HUAWEI".equalsIgnoreCase(Build.MANUFACTURER);
    }
}
