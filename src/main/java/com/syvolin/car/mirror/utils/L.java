/*
 * Forwards to orhanobut's static Logger: init sets the tag and returns its Settings for more
 * setup, and d, e and i pass the message and format arguments unchanged.
 */
package com.syvolin.car.mirror.utils;

import com.orhanobut.logger.Logger;
import com.orhanobut.logger.Settings;

/**
 * The app's log, written through orhanobut's Logger.
 */
public class L {

    public static Settings init(String tag) {
        return Logger.init(tag);
    }

    public static void d(String message, Object... args) {
        Logger.d(message, args);
    }

    public static void e(String message, Object... args) {
        Logger.e(message, args);
    }

    public static void i(String message, Object... args) {
        Logger.i(message, args);
    }
}
