/*
 * Stand-in for Amap's search SDK (stubs/).
 */
package com.amap.api.services.geocoder;

public class StreetNumber {
    String street = "";
    String number = "";

    public String getStreet() {
        return street;
    }

    public String getNumber() {
        return number;
    }
}
