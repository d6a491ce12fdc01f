package com.syvolin.car.mirror.tnp.model;

/**
 * A place on the earth, in degrees.
 */
public class GeoCoordinate {
    public double latitude;
    public double longitude;

    public GeoCoordinate(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
