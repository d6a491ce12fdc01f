package com.syvolin.car.mirror.utils;

import com.amap.api.location.CoordinateConverter;
import com.amap.api.location.DPoint;
import com.amap.api.maps.model.LatLng;

/**
 * GPS (WGS-84) points on Amap's maps (GCJ-02).
 */
public class GPSUtils {

    /**
     * The GPS point as Amap places it; null when it can't be converted.
     */
    public static LatLng fromGpsToAmap(double latitude, double longitude) {
        try {
            DPoint point = new CoordinateConverter(UIUtils.getContext()).from(CoordinateConverter.CoordType.GPS)
                    .coord(new DPoint(latitude, longitude)).convert();
            return new LatLng(point.getLatitude(), point.getLongitude());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
