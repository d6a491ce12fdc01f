/*
 * One Gson-mapped entry of the splash "data" array, holding its splashItem string.
 */
package com.syvolin.car.mirror.model;

import java.io.Serializable;

public class SplashItem implements Serializable {
    public String splashItem;

    public String getSplashItem() {
        return splashItem;
    }
}
