/*
 * Stand-in for Amap's map SDK (stubs/): how the phone's place is drawn.
 */
package com.amap.api.maps.model;

public class MyLocationStyle {
    BitmapDescriptor icon;
    int radiusFillColor;
    int strokeColor;

    public MyLocationStyle myLocationIcon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    public MyLocationStyle radiusFillColor(int color) {
        this.radiusFillColor = color;
        return this;
    }

    public MyLocationStyle strokeColor(int color) {
        this.strokeColor = color;
        return this;
    }

    public BitmapDescriptor getMyLocationIcon() {
        return icon;
    }
}
