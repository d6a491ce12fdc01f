package com.syvolin.car.mirror.model;

/**
 * Where a new avatar is to be uploaded.
 */
public class UserImgUrl {
    private String url;

    public String getUrl() {
        return url;
    }
}
