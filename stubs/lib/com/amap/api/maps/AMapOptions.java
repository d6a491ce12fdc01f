/*
 * Stand-in for Amap's map SDK (stubs/).
 */
package com.amap.api.maps;

public class AMapOptions {
    public static final int LOGO_POSITION_BOTTOM_LEFT = 0;
}
