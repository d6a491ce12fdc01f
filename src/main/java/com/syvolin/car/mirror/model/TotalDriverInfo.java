/*
 * Holds total distance and travel time as doubles and returns them rounded for display.
 */
package com.syvolin.car.mirror.model;

import com.syvolin.car.mirror.utils.L;

public class TotalDriverInfo {
    private double totalDistance = 0;
    private double totalTravelTime = 0;


    /**
     * Math.round rounds half up, so 12.5 gives 13 and 12.49 gives 12.
     */
    public int getTotalDistance() {
        return (int) Math.round(totalDistance);
    }

    public void setTotalDistance(double totalDistance) {
        this.totalDistance = totalDistance;
    }

    public double getTotalTravelTime() {
        return totalTravelTime;
    }

    public void setTotalTravelTime(double totalTravelTime) {
        this.totalTravelTime = totalTravelTime;
    }

    /**
     * Rounds to one decimal place: 3.46 * 10 = 34.6, round gives 35, and dividing by 10.0 gives
     * 3.5. The log line computes the same value separately.
     */
    public float getTotalTravelTimeOnePoint() {
        L.d("getTotalTravelTimeOnePoint : " +  (float) (Math.round(totalTravelTime * 10) / 10.0));
        return (float) (Math.round(totalTravelTime * 10) / 10.0);
    }

    public float getTotalDistanceOnePoint() {
        L.d("getTotalDistanceOnePoint : " +  (float) (Math.round(totalDistance * 10) / 10.0));
        return (float) (Math.round(totalDistance * 10) / 10.0);

    }
}
