/*
 * Parses an advertisement description from JSON and answers whether it should be shown, whether
 * now falls inside its date window, and whether a newly fetched description differs from a stored
 * one. Construction never throws: any parse failure, including a null object, just leaves isValid
 * false, and callers check that flag before trusting the fields. rate, adsUrl, startDate,
 * expireDate and url1080x1920 are required, while the other three image URLs default to empty
 * strings.
 */
package com.syvolin.car.mirror.config;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class AdsJson {

    private static final String TAG = "AdsJson";

    public int rate;
    public String adsUrl;
    public String startDate;
    public String expireDate;
    public String url640x960;
    public String url640x1136;
    public String url750x1334;
    public String url1080x1920;
    public boolean isValid;

    private JSONObject mAds;

    /**
     * A null json makes parseFromJson throw on its first read, and the catch turns that into
     * isValid false.
     */
    public AdsJson(JSONObject json) {
        try {
            mAds = json;
            parseFromJson();
            isValid = true;
        } catch (Exception e) {
            isValid = false;
        }
    }

    public AdsJson(String json) {
        try {
            mAds = new JSONObject(json);
            parseFromJson();
            isValid = true;
        } catch (Exception e) {
            isValid = false;
        }
    }

    public String toString() {
        // String.valueOf yields "null" when no object was stored.
        return String.valueOf(mAds);
    }

    public boolean isShow() {
        // The seed is the current millisecond within its second (0 to 999), and the draw is
        // reduced to 0 to 99, so rate works as a percentage. With rate 30 the ad shows on draws 0
        // to 29, rate 0 never shows, and 100 or more always shows.
        int r = new Random(new Date().getTime() % 1000).nextInt(1000) % 100;
        return r < rate;
    }

    public boolean isExpire() {
        try {
            // Dates must match this pattern and are read in the device's default time zone; a null
            // or malformed date makes parse throw, and the ad then counts as expired.
            SimpleDateFormat sf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
            Date now = new Date();
            Date start = sf.parse(startDate);
            Date expire = sf.parse(expireDate);
            // Both bounds are exclusive, so at exactly startDate or expireDate the ad is treated
            // as expired.
            if (!now.after(start) || !now.before(expire)) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return true;
        }

        return false;
    }

    public boolean isEqual(AdsJson ads) {
        // An invalid side is never equal, even to another invalid one.
        if (ads != null && isValid && ads.isValid) {
            if (rate != ads.rate) {
                return false;
            }

            if (!adsUrl.equals(ads.adsUrl)) {
                return false;
            }

            if (!startDate.equals(ads.startDate)) {
                return false;
            }

            if (!expireDate.equals(ads.expireDate)) {
                return false;
            }

            if (!url640x960.equals(ads.url640x960)) {
                return false;
            }

            if (!url640x1136.equals(ads.url640x1136)) {
                return false;
            }

            if (!url750x1334.equals(ads.url750x1334)) {
                return false;
            }

            if (!url1080x1920.equals(ads.url1080x1920)) {
                return false;
            }

            return true;
        }

        return false;
    }

    private void parseFromJson() throws JSONException {
        rate = mAds.getInt("rate");
        adsUrl = mAds.getString("adsUrl");
        startDate = mAds.getString("startDate");
        expireDate = mAds.getString("expireDate");
        url640x960 = mAds.optString("url640x960");
        url640x1136 = mAds.optString("url640x1136");
        url750x1334 = mAds.optString("url750x1334");
        // Unlike the other three sizes, this key is read with getString, so if it is missing the
        // whole parse fails.
        url1080x1920 = mAds.getString("url1080x1920");
    }

    /**
     * A download is needed when only the new one is valid, or when both are valid and the
     * 1080x1920 image URL changed; changes to other fields alone don't trigger it.
     */
    public static boolean needDownload(AdsJson newAds, AdsJson oldAds) {
        if (!newAds.isValid) {
            return false;
        }

        if (!oldAds.isValid) {
            return true;
        }

        return oldAds.isValid && !oldAds.url1080x1920.equals(newAds.url1080x1920);
    }

    /**
     * Both must be valid; then any differing field, including rate or dates, counts as an update.
     */
    public static boolean needUpdate(AdsJson newAds, AdsJson oldAds) {
        if (!newAds.isValid || !oldAds.isValid) {
            return false;
        }

        return !oldAds.isEqual(newAds);
    }
}
