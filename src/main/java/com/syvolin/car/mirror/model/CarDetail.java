/*
 * Read-only holder of the car's state. The four float fields have getters but no setters or
 * constructor, so a freshly built instance reports 0 for each, which for the position means none.
 * toString prints all four for logging.
 */
package com.syvolin.car.mirror.model;

/**
 * The car's condition: its position (WGS-84; 0,0 = none), the temperature and the battery
 * voltage (-1 = unknown).
 */
public class CarDetail {

    private float longitude;
    private float latitude;
    private float temperature;
    private float voltage;

    public float getLongitude() {
        return longitude;
    }

    public float getLatitude() {
        return latitude;
    }

    public float getTemperature() {
        return temperature;
    }

    public float getVoltage() {
        return voltage;
    }

    @Override
    public String toString() {
        return "CarDetail{longitude=" + longitude + ", latitude=" + latitude
                + ", temperature=" + temperature + ", voltage=" + voltage + "}";
    }
}
