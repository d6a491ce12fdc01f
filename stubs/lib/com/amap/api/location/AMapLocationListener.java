/*
 * Stand-in for Amap's location SDK (stubs/).
 */
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
