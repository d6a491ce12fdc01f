/*
 * Converts geographic coordinates into small relative positions for drawing a track. Each
 * coordinate is projected with WebMercator to x/y. The points are shifted so the smallest x and y
 * become the origin, scaled by a fixed level-10 distance, and y is flipped. Two private helpers
 * compute a centre point. One averages latitude and longitude directly; the other averages 3D unit
 * vectors and converts back.
 */
package com.syvolin.car.mirror.utils;

import com.syvolin.car.mirror.tnp.model.GeoCoordinate;
import com.syvolin.car.mirror.tnp.model.Position;

import java.util.ArrayList;
import java.util.List;

public class GeoUtil {

    /**
     * 计算中心点 简单的计算方式
     */
    private static GeoCoordinate getCenterPointFromListOfCoordinates(List<GeoCoordinate> geoCoordinateList) {

        // An empty list makes total 0, so the divisions produce NaN coordinates.
        int total = geoCoordinateList.size();

        double lat = 0;
        double lon = 0;


        for (GeoCoordinate g : geoCoordinateList) {
            // Converting to radians and back cancels out, so this is a plain mean of degrees. For
            // example, (10,20) and (20,40) give (15,30).
            lat += g.latitude * Math.PI / 180;
            lon += g.longitude * Math.PI / 180;
        }

        lat = lat / total;
        lon = lon / total;

        return new GeoCoordinate(lat * 180 / Math.PI, lon * 180 / Math.PI);
    }


    /**
     * 精确计算中心点
     */
    private static GeoCoordinate getCenterPointFromListOfCoordinates2(List<GeoCoordinate> geoCoordinateList) {


        int total = geoCoordinateList.size();

        double X = 0;
        double Y = 0;
        double Z = 0;

        for (GeoCoordinate g : geoCoordinateList) {
            double lat = g.latitude * Math.PI / 180;
            double lon = g.longitude * Math.PI / 180;

            // Each point becomes a unit vector on the sphere, so longitudes 179 and -179 average
            // to 180 rather than 0.
            double x = Math.cos(lat) * Math.cos(lon);
            double y = Math.cos(lat) * Math.sin(lon);
            double z = Math.sin(lat);

            X += x;
            Y += y;
            Z += z;
        }

        X = X / total;
        Y = Y / total;
        Z = Z / total;

        // atan2 recovers longitude from the averaged x/y and latitude from z against the
        // horizontal length.
        double Lon = Math.atan2(Y, X);
        double Hyp = Math.sqrt(X * X + Y * Y);
        double Lat = Math.atan2(Z, Hyp);

        return new GeoCoordinate(Lat * 180 / Math.PI, Lon * 180 / Math.PI);
    }

    /**
     * Fetch list of Geo coordinates which maps to WebMercator tile position for UI.
     *
     * @param geoCoordinateList list of Geo coordinates
     * @return A list of tile positions
     */
    public static List<Position> covertGeosToPositions(List<GeoCoordinate> geoCoordinateList) {


        // Level 10 divides the base distance by 2^10 = 1024, so one output unit spans that many
        // projected units.
        final float levelDistance = getLevelDistance(10);

        List<Position> positionList = new ArrayList<>();

        for (GeoCoordinate geoCoordinate : geoCoordinateList) {
            positionList.add(geoToPosition(geoCoordinate));
        }

        // The minimum is taken before any position is changed; getMinPosition returns a new
        // object, so the loop below does not alter it.
        Position minPosition = getMinPosition(positionList);

        for (Position position : positionList) {
            position.x = (position.x - minPosition.x) / levelDistance;
            // The minimum y maps to 1, and larger projected y values map lower. A point 2 level
            // distances above the minimum gets y = -1.
            position.y = (1 - (position.y - minPosition.y) / levelDistance);
            L.d("x=" + position.x + ",y=" + position.y);

        }

        return positionList;
    }


    /**
     * Fetch minimum x, y values from a list of positions
     *
     * @param positions list of Positions
     * @return A minimum x,y value in Position
     */
    public static Position getMinPosition(List<Position> positions) {
        // These starting values are the result for an empty list and the upper bound for both
        // minimums.
        float minX = 2.0037508E7f;
        float minY = 2.0037508E7f;

        for (Position position : positions) {

            if (position.x < minX) {
                minX = position.x;
            }
            if (position.y < minY) {
                minY = position.y;
            }
        }

        return new Position(minX, minY);
    }


    private static float getLevelDistance(int level) {
        // Each level halves the distance; level 0 returns the base value unchanged.
        return (float) (2.0037508342789244E7 / Math.pow(2, level));
    }


    private static Position geoToPosition(GeoCoordinate geo) {
        float x = (float) WebMercator.longitudeToX(geo.longitude);
        float y = (float) WebMercator.latitudeToY(geo.latitude);

        Position position = new Position(x, y);
        L.d("x=" + position.x + ",y=" + position.y);

        return position;
    }


}
