/*
 * Stand-in for Amap's map SDK (stubs/): the map's controls, kept as set.
 */
package com.amap.api.maps;

/**
 * Only kept: no controls, logo or gestures follow them, unlike Amap's map.
 */
public class UiSettings {
    boolean zoomControls = true;
    boolean compass;
    boolean myLocationButton;
    boolean gestures = true;
    int logoPosition;

    public void setZoomControlsEnabled(boolean enabled) {
        zoomControls = enabled;
    }

    public void setCompassEnabled(boolean enabled) {
        compass = enabled;
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
        myLocationButton = enabled;
    }

    public void setLogoPosition(int position) {
        logoPosition = position;
    }

    public void setAllGesturesEnabled(boolean enabled) {
        gestures = enabled;
    }

    public boolean isZoomControlsEnabled() {
        return zoomControls;
    }
}
