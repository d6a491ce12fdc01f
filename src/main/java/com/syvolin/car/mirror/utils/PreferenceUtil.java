/*
 * Wraps one private SharedPreferences file as a lazily built singleton. getInstance builds it from
 * CameraApplication's context if initInstance was never called, and initInstance replaces any
 * earlier instance. Writes use apply, so they show in reads at once and reach disk in the
 * background.
 */
package com.syvolin.car.mirror.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.syvolin.car.mirror.CameraApplication;

/**
 * The app's stored settings. Absent keys read as null, 0 and false unless a default is given.
 */
public class PreferenceUtil {

    private static final String NAME = "car_mirror";
    private static PreferenceUtil instance;
    private final SharedPreferences sp;

    private PreferenceUtil(Context context) {
        // Only the application context is kept, so an activity passed in is not held by the static
        // instance.
        sp = context.getApplicationContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static void initInstance(Context context) {
        instance = new PreferenceUtil(context);
    }

    public static PreferenceUtil getInstance() {
        if (instance == null) {
            initInstance(CameraApplication.getAppContext());
        }
        return instance;
    }

    public String getString(String key) {
        return sp.getString(key, null);
    }

    public void putString(String key, String value) {
        sp.edit().putString(key, value).apply();
    }

    public int getInt(String key) {
        // An absent key reads as 0, the same as a stored 0; use the two-argument form to tell them
        // apart.
        return getInt(key, 0);
    }

    public int getInt(String key, int defValue) {
        return sp.getInt(key, defValue);
    }

    public void putInt(String key, int value) {
        sp.edit().putInt(key, value).apply();
    }

    public boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return sp.getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        sp.edit().putBoolean(key, value).apply();
    }

    public void remove(String key) {
        sp.edit().remove(key).apply();
    }
}
