package com.syvolin.car.mirror.utils;

/**
 * Decodes the Base64 text of the server's pictures.
 */
public class Base64 {

    public static byte[] decode(String text) {
        return android.util.Base64.decode(text, android.util.Base64.DEFAULT);
    }
}
