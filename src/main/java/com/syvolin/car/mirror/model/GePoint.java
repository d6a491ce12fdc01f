/*
 * Geographic point stored in degrees whose getters return radians.
 */
package com.syvolin.car.mirror.model;

/**
 * 描述: 点
 */
public class GePoint {

    /**
     * 纬度, [-90, 90]
     */
    private double latitude;

    /**
     * 经度, [-180, 180]
     */
    private double longtitude;

    public GePoint() {
    }

    public GePoint(double latitude, double longtitude) {
        this.latitude = latitude;
        this.longtitude = longtitude;
    }


    public double getLatitude() {
        // Converts degrees to radians on each read, so a stored latitude of 90 returns about
        // 1.5708 (π/2). The setter takes degrees, so a getter result must not be passed back to
        // it.
        return latitude * 2*Math.PI/360;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongtitude() {
        return longtitude * 2*Math.PI/360;
    }

    public void setLongtitude(double longtitude) {
        this.longtitude = longtitude;
    }
}
