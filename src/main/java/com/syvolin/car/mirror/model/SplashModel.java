package com.syvolin.car.mirror.model;

import java.util.List;

/**
 * The splash campaign: code "20000" with a live one, "20200" with none; its title, link, time
 * window (ms) and images.
 */
public class SplashModel {
    private String code;
    private String title;
    private String linkUrl;
    private long startTime;
    private long endTime;
    private List<SplashItem> data;

    public String getCode() {
        return code;
    }

    public String getTitle() {
        return title;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public List<SplashItem> getData() {
        return data;
    }
}
