/*
 * Treats version 2 and above as supporting camera-id stream back.
 */
package com.syvolin.car.mirror.utils;

public class VersionUtil {

    /**
     * 是否支持Stream输出
     */
    public static boolean isSupportCameraIdStreamBack(int version){
        return version >= 2;
    }
}
