/*
 * Debounces taps. isDoubleClick returns true when it is called within 500 ms of its previous call
 * and records every call's time in one static field shared by all callers. initLastClickTime
 * clears that time, so the next call returns false.
 */
package com.syvolin.car.mirror.utils;

public class DoubleClickUtils {

    private static final int SPACE_TIME = 500;
    private static long lastClickTime;

    public static void initLastClickTime(){
        lastClickTime = 0;
    }

    public synchronized static boolean isDoubleClick() {
        long currentTime = System.currentTimeMillis();
        boolean isClick2;
        if (currentTime - lastClickTime > SPACE_TIME) {
            isClick2 = false;
        } else {
            isClick2 = true;
        }
        lastClickTime = currentTime;
        return isClick2;
    }
}
