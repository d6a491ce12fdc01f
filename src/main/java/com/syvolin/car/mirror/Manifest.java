/*
 * Holds the name string of the app's custom push-receive permission.
 */
package com.syvolin.car.mirror;

public final class Manifest {
    public static final class permission {
        public static final String MIPUSH_RECEIVE = "com.syvolin.car.mirror.permission.MIPUSH_RECEIVE";
    }
}
