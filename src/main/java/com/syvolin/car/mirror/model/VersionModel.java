package com.syvolin.car.mirror.model;

/**
 * The camera's /checkVersion answer: its API version, whether it serves its album over Wi-Fi, and
 * its type (e.g. C18).
 */
public class VersionModel {
    private String apiVersion;
    private boolean supportWifiAlbum;
    private String type = "";

    public String getApiVersion() {
        return apiVersion;
    }

    public boolean isSupportWifiAlbum() {
        return supportWifiAlbum;
    }

    public String getType() {
        return type;
    }
}
