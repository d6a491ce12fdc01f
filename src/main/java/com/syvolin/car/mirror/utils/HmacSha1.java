package com.syvolin.car.mirror.utils;

import android.util.Base64;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * HmacSHA1 签名工具: the signature of an API call's parameters.
 */
public class HmacSha1 {

    /**
     * Base64 (no line breaks) of HMAC-SHA1 of data under key; null if the Mac cannot be made.
     */
    public static String EnResult(String data, String key) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(key.getBytes("UTF-8"), "HmacSHA1"));
            return Base64.encodeToString(mac.doFinal(data.getBytes("UTF-8")), Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
