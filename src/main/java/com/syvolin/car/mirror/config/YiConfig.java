package com.syvolin.car.mirror.config;

public class YiConfig {
    /**
     * Public and non-final, so any code can change it at runtime.
     */
    public static boolean DEBUG = true;
}
