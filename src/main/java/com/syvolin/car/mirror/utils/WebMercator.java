/*
 * Projects longitude and latitude in degrees onto the spherical Web Mercator plane, in metres.
 */
package com.syvolin.car.mirror.utils;

/**
 * Degrees to Web Mercator (EPSG:3857) metres.
 */
public class WebMercator {

    private static final double EARTH_RADIUS = 6378137.0;

    public static double longitudeToX(double longitude) {
        return Math.toRadians(longitude) * EARTH_RADIUS;
    }

    public static double latitudeToY(double latitude) {
        double rad = Math.toRadians(latitude);
        // Latitude 0 gives tan(π/4) = 1 and log 1 = 0, so the equator maps to y = 0.
        return Math.log(Math.tan(Math.PI / 4 + rad / 2)) * EARTH_RADIUS;
    }
}
