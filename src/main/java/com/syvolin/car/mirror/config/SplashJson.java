/*
 * Parses a splash-screen image set from JSON, marking itself invalid instead of throwing when the
 * object is null or lacks url1080x1920; the other sizes default to empty strings.
 */
package com.syvolin.car.mirror.config;

import org.json.JSONException;
import org.json.JSONObject;

public class SplashJson {

    public String url640x960;
    public String url640x1136;
    public String url750x1334;
    public String url1080x1920;
    public boolean isValid;

    private JSONObject mSplash;

    /**
     * A null json fails inside parseFromJson and ends as isValid false.
     */
    public SplashJson(JSONObject json) {
        try {
            mSplash = json;
            parseFromJson();
            isValid = true;
        } catch (Exception e) {
            isValid = false;
        }
    }

    public SplashJson(String json) {
        try {
            mSplash = new JSONObject(json);
            parseFromJson();
            isValid = true;
        } catch (Exception e) {
            isValid = false;
        }
    }

    public String toString() {
        return mSplash.toString();
    }

    private void parseFromJson() throws JSONException {
        url640x960 = mSplash.optString("url640x960");
        url640x1136 = mSplash.optString("url640x1136");
        url750x1334 = mSplash.optString("url750x1334");
        url1080x1920 = mSplash.getString("url1080x1920");
    }

    /**
     * A new image is fetched only when the new set is valid and either the old set is invalid or
     * its 1080x1920 URL differs.
     */
    public static boolean needDownload(SplashJson newSplash, SplashJson oldSplash) {
        if(!newSplash.isValid) {
            return false;
        }

        if(!oldSplash.isValid) {
            return true;
        }

        return oldSplash.isValid&& !oldSplash.url1080x1920.equals(newSplash.url1080x1920);
    }
}
