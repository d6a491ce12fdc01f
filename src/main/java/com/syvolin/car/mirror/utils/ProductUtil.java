/*
 * Maps a device's product type code to feature flags by comparing getProductType() with fixed
 * values. Remote control and notifications need type 0, ADAS needs type 0 or 1, and isC18 needs
 * type 2. Every check except the ADAS one returns false for a null device.
 */
package com.syvolin.car.mirror.utils;

import com.syvolin.car.mirror.model.CarMirrorDevice;

/**
 *
 * 车镜产品功能配置列表
 *
 */

public class ProductUtil {

    /**
     * 是否支持应用遥控器
     */
    public static boolean isSupportRemoteControl(CarMirrorDevice carMirrorDevice){
        return carMirrorDevice != null && carMirrorDevice.getProductType() == 0;
    }

    /**
     * 是否支持推送
     */
    public static boolean isSupportNotification(CarMirrorDevice carMirrorDevice){
        return carMirrorDevice != null && carMirrorDevice.getProductType() == 0;
    }

    /**
     * 是否支持ADAS
     * @param carMirrorDevice 当前连接的车镜
     * @return true:表示支持
     *         false:表示不支持
     */
    public static boolean isSupportADAS(CarMirrorDevice carMirrorDevice){
        // This check calls getProductType() without a null test, so the caller must pass a
        // non-null device.
        return (carMirrorDevice.getProductType() == 0) || (carMirrorDevice.getProductType() == 1);
    }

    /**
     * 是否为C18
     */
    public static boolean isC18(CarMirrorDevice carMirrorDevice){
        return carMirrorDevice != null && carMirrorDevice.getProductType() == 2;
    }
}
