/*
 * Stand-in for Amap's search SDK (stubs/): a named area.
 */
package com.amap.api.services.geocoder;

public class AoiItem {
    private final String name;

    AoiItem(String name) {
        this.name = name;
    }

    public String getAoiName() {
        return name;
    }
}
