/*
 * Thin debug-level wrappers over android.util.Log; D always uses the fixed tag AntsLog.
 */
package com.syvolin.car.mirror.tnp.util;

import android.util.Log;

/**
 * The camera code's log.
 */
public class AntsLog {

    private static final String TAG = "AntsLog";

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void D(String msg) {
        Log.d(TAG, msg);
    }
}
