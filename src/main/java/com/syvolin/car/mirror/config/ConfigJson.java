/*
 * Wraps a remote configuration JSON object and splits it into ad, splash and ad-card parts. The
 * parsed JSON is the single source: both constructors and deserialization end in parseFromJson,
 * which rebuilds adsJson and splashJson from it, so those transient fields come back after Java
 * serialization even though they are not written. Missing sections give invalid AdsJson or
 * SplashJson objects and a null ad_card rather than exceptions.
 */
package com.syvolin.car.mirror.config;

import java.io.IOException;
import java.io.InvalidObjectException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfigJson implements Serializable {

    public transient AdsJson adsJson; // 广告
    public transient SplashJson splashJson; // 闪屏
    public int disableNonMiNewAccount;
    public int disableNonMiBind;
    public int bindSwitch;
    public int weixinFlag = 1; // 微信分享
    public AdCard ad_card;

    private transient JSONObject mDataJson;

    /**
     * Writes the non-transient fields first and then the JSON text; readObject must read them back
     * in the same order.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();
        out.writeObject(mDataJson.toString());
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        try {
            // Text that no longer parses is reported as InvalidObjectException, so deserialization
            // fails instead of leaving mDataJson null.
            mDataJson = new JSONObject((String) in.readObject());
        } catch (JSONException e) {
            throw new InvalidObjectException(e.getMessage());
        }
        parseFromJson();
    }

    public ConfigJson(String json) {
        try {
            mDataJson = new JSONObject(json);
        } catch (Exception e) {
            mDataJson = new JSONObject();
            e.printStackTrace();
        }
        parseFromJson();
    }

    public ConfigJson(JSONObject json) {
        mDataJson = json;
        parseFromJson();
    }

    public String toString() {
        return mDataJson.toString();
    }

    private void parseFromJson() {
        // optJSONObject returns null for a missing or non-object key, and the AdsJson and
        // SplashJson constructors turn that into isValid false.
        adsJson = new AdsJson(mDataJson.optJSONObject("adsUrl"));
        splashJson = new SplashJson(mDataJson.optJSONObject("splashUrl"));
        JSONObject obj = mDataJson.optJSONObject("ad_card");
        if (null != obj) {
            ad_card = new AdCard();
            // optString and optBoolean give "" and false for absent keys.
            ad_card.url = obj.optString("url");
            ad_card.action = obj.optString("action");
            ad_card.startTime = obj.optString("startTime");
            ad_card.endTime = obj.optString("endTime");
            ad_card.isTop = obj.optBoolean("isTop");
        }
    }

    public class AdCard implements Serializable {
        public String url;
        public String action;
        public String startTime;
        public String endTime;
        public boolean isTop;
    }
}
