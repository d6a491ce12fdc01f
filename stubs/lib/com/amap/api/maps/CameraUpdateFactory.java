/*
 * Stand-in for Amap's map SDK (stubs/).
 */
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;

public final class CameraUpdateFactory {

    static final float MIN_ZOOM = 3;
    static final float MAX_ZOOM = 20;

    public static CameraUpdate newCameraPosition(final CameraPosition position) {
        return new CameraUpdate((from, width, height) -> position);
    }

    public static CameraUpdate zoomIn() {
        return new CameraUpdate((from, width, height) -> new CameraPosition(from.target, Math.min(MAX_ZOOM, from.zoom + 1), from.tilt, from.bearing));
    }

    public static CameraUpdate zoomOut() {
        return new CameraUpdate((from, width, height) -> new CameraPosition(from.target, Math.max(MIN_ZOOM, from.zoom - 1), from.tilt, from.bearing));
    }

    /**
     * Centres the box and takes the largest zoom at which it fits inside the map less padding.
     */
    public static CameraUpdate newLatLngBounds(final LatLngBounds bounds, final int padding) {
        return new CameraUpdate((from, width, height) -> {
            double dx = Projection.worldX(bounds.northeast.longitude, 0) - Projection.worldX(bounds.southwest.longitude, 0);
            double dy = Projection.worldY(bounds.southwest.latitude, 0) - Projection.worldY(bounds.northeast.latitude, 0);
            double room = Math.max(1, Math.min(width - 2 * padding, height - 2 * padding));
            double span = Math.max(dx, dy);
            float zoom = span <= 0 ? MAX_ZOOM : (float) Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, Math.log(room / span) / Math.log(2)));
            LatLng centre = new LatLng((bounds.southwest.latitude + bounds.northeast.latitude) / 2,
                    (bounds.southwest.longitude + bounds.northeast.longitude) / 2);
            return new CameraPosition(centre, zoom, from.tilt, from.bearing);
        });
    }
}
