/*
 * Response envelope with three extra totals carried as strings. Success uses the same "20000" code
 * check as Response, and a null code counts as failure.
 */
package com.syvolin.car.mirror.model;

/**
 * http对象responseextra
 */

public class ResponseExtra<T> {
    public String totalDistance;
    public String sumTravelTime;
    public String sumTravelConsumption;

    public T data;
    public String code;

    public boolean isSuccess() {
        return "20000".equals(code);
    }

}
