/*
 * Flat record for one trip entry plus running totals, Serializable so it can be put whole into a
 * Bundle or Intent extra. The types are mixed: coordinates and most figures are strings, while
 * distance, travelTime and hstSpeed are doubles. isNeedDivider starts false.
 */
package com.syvolin.car.mirror.model;

import java.io.Serializable;

public class StrokeItem implements Serializable {

    public String beginTime;
    public String endTime;
    public String beginAddress;
    public String endAddress;
    public String beginLatitude;//开始纬度
    public String beginLongitude;//开始经度
    public String endLatitude;//结束纬度
    public String endLongitude;//结束经度
    public String hot;
    public int type;
    public String rpm;
    public String travelConsumption;
    public String idleConsumption;
    public String avgConsumption;
    public String accelerate;
    public String decelerate;
    public String idleTime;
    public int id;
    public String formatTime;
    public String time;

    public boolean isNeedDivider = false;
    public double distance;
    public double travelTime;
    public double hstSpeed;
    public String leftOil;
    public String sumTravelTime;
    public String sumTravelConsumption;
    public String totalDistance;

}
