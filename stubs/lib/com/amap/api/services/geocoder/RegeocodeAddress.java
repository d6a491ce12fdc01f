/*
 * Stand-in for Amap's search SDK (stubs/): the parts of an address, never null.
 */
package com.amap.api.services.geocoder;

import java.util.ArrayList;
import java.util.List;

public class RegeocodeAddress {
    String formatAddress = "";
    String province = "";
    String city = "";
    String district = "";
    /**
     * GeocodeSearch in this stub never sets this field, so it stays empty, unlike Amap's SDK,
     * which can fill it.
     */
    String neighborhood = "";
    final StreetNumber streetNumber = new StreetNumber();
    final List<AoiItem> aois = new ArrayList<>();

    public String getFormatAddress() {
        return formatAddress;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getNeighborhood() {
        return neighborhood;
    }

    public StreetNumber getStreetNumber() {
        return streetNumber;
    }

    public List<AoiItem> getAois() {
        return aois;
    }
}
