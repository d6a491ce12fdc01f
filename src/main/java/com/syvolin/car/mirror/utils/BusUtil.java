/*
 * Holds one static Otto Bus for the whole app. postEvent posts directly when the caller is already
 * on the main looper and otherwise hands the post to a main-thread Handler, so every event is
 * posted from the main thread. register and unregister pass straight through.
 */
package com.syvolin.car.mirror.utils;

import android.os.Handler;
import android.os.Looper;

import com.squareup.otto.Bus;

/**
 * The app's event bus. Events posted off the main thread are delivered on it.
 */
public class BusUtil {

    private static final Bus BUS = new Bus();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void register(Object object) {
        BUS.register(object);
    }

    public static void unregister(Object object) {
        BUS.unregister(object);
    }

    public static void postEvent(final Object event) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            BUS.post(event);
        } else {
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    BUS.post(event);
                }
            });
        }
    }
}
