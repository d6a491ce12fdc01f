/*
 * Signs strings with HMAC-SHA256 and returns the result in Base64, using a key held by one lazily
 * created shared instance. getInstance is synchronized so only one instance is ever built.
 * setSecretKey changes the key for all later getHmacSHA256 calls.
 */
package com.syvolin.car.mirror.utils;

import android.util.Base64;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * HmacSHA256 签名工具
 */

public class Sha256Util {
    private String secretKey = "YOUR_SECRET_KEY";
    private static Sha256Util objSha256 = null;

    private Sha256Util() {

    }

    public static synchronized Sha256Util getInstance() {
        if (objSha256 == null) {
            objSha256 = new Sha256Util();
            return objSha256;
        } else {
            return objSha256;
        }
    }

    public void setSecretKey(String key) {
        secretKey = key;
    }

    /**
     * The key is encoded as UTF-8, but the input uses the platform default charset. Returns null
     * if the Mac cannot be set up. Otherwise the 32-byte digest becomes a 44-character Base64
     * string with no line breaks.
     */
    public String getHmacSHA256(String string) {
        byte[] res;
        Mac sha256_HMAC;
        try {
            sha256_HMAC = Mac.getInstance("HmacSHA256");
            SecretKeySpec secret_key = new SecretKeySpec(secretKey.getBytes("UTF-8"), sha256_HMAC.getAlgorithm());
            sha256_HMAC.init(secret_key);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        res = sha256_HMAC.doFinal(string.getBytes());
        return new String(Base64.encode(res, Base64.NO_WRAP));
    }
}
