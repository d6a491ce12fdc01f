/*
 * Parses a JSON response into a splash-screen description. The top-level "code" must equal
 * "20000". The "data" array is mapped by Gson into SplashItem objects, and the first one's
 * splashItem value is what needDownload compares against a stored path. isTimeout reads endTime as
 * epoch milliseconds and compares it with the clock.
 */
package com.syvolin.car.mirror.model;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SplashDownloadInfo implements Serializable {
    public String code;
    public String endTime;
    public String linkUrl;
    public String startTime;
    public String title;
    public ArrayList<SplashItem> splashItems;
    public String splashItem;
    public JSONObject mDataJson = null;

    /**
     * A null or empty string leaves every field at its default with mDataJson null, so toString
     * then returns "null".
     */
    public SplashDownloadInfo(String str) throws Exception {
        if (str != null && str.length() > 0) {
            mDataJson = new JSONObject(str);
            if (!"20000".equals(mDataJson.optString("code"))) {
                throw new Exception("code error : " + mDataJson.optString("code"));
            }
            JSONArray spalshitems = mDataJson.optJSONArray("data");
            Gson gson = new Gson();
            // A missing "data" array is parsed as "[]", giving an empty list rather than null for
            // the size check below.
            ArrayList<SplashItem> splashItemList = gson.fromJson(spalshitems == null ? "[]" : spalshitems.toString(), new TypeToken<List<SplashItem>>() {}.getType());
            splashItems = splashItemList;
            // Only the first item's value is copied into splashItem; later items remain only in
            // splashItems.
            if (splashItemList.size() > 0) {
                splashItem = splashItemList.get(0).splashItem;
            }

            endTime = mDataJson.optString("endTime");
            linkUrl = mDataJson.optString("linkUrl");
            startTime = mDataJson.optString("startTime");
            title = mDataJson.optString("title");
        }
    }

    @Override
    public String toString() {
        return String.valueOf(mDataJson);
    }

    /**
     * True when curPath differs from splashItem; a null splashItem also gives true, because
     * equals(null) is false.
     */
    public boolean needDownload(String curPath) {
        return !curPath.equals(splashItem) ;
    }

    /**
     * Example: endTime "1000" with the clock at 2000 gives -1000, so the result is true.
     */
    public boolean isTimeout() {
        //if the splash's endTime has expired
        return (Long.parseLong(endTime) - System.currentTimeMillis()) < 0;
    }
}
