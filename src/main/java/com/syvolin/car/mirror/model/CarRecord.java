package com.syvolin.car.mirror.model;

/**
 * One day's driving (or a week's or month's sum): date as yyyyMMdd, distance in km, time in
 * minutes, speeds in km/h, fuel per 100 km (-1 = no reading), and the event counts. A day with no
 * drive is zero, with no fuel reading.
 */
public class CarRecord {

    private String date;
    private float distance;
    private float time;
    private float averageSpeed;
    private float maxSpeed;
    private float fuel = -1;
    private int danger;
    private int accelerate;
    private int decelerate;

    public CarRecord() {
    }

    public CarRecord(String date) {
        this.date = date;
    }

    public CarRecord(String date, float distance, float time, float averageSpeed, float maxSpeed,
                     float fuel, int danger, int accelerate, int decelerate) {
        this.date = date;
        this.distance = distance;
        this.time = time;
        this.averageSpeed = averageSpeed;
        this.maxSpeed = maxSpeed;
        this.fuel = fuel;
        this.danger = danger;
        this.accelerate = accelerate;
        this.decelerate = decelerate;
    }

    /**
     * Takes the figures of the server's record for this day; the date stays.
     */
    public void copyFromObject(CarRecord other) {
        distance = other.distance;
        time = other.time;
        averageSpeed = other.averageSpeed;
        maxSpeed = other.maxSpeed;
        fuel = other.fuel;
        danger = other.danger;
        accelerate = other.accelerate;
        decelerate = other.decelerate;
    }

    public String getDate() {
        return date;
    }

    public float getDistance() {
        return distance;
    }

    public float getTime() {
        return time;
    }

    public float getAverageSpeed() {
        return averageSpeed;
    }

    public float getMaxSpeed() {
        return maxSpeed;
    }

    public float getFuel() {
        return fuel;
    }

    public int getDanger() {
        return danger;
    }

    public int getAccelerate() {
        return accelerate;
    }

    public int getDecelerate() {
        return decelerate;
    }
}
