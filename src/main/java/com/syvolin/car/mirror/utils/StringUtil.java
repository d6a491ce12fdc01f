/*
 * Formats values for display: floats to two decimals, the string "-1" to "--", and byte counts to
 * B, KB, MB or GB using integer division.
 */
package com.syvolin.car.mirror.utils;

import java.text.DecimalFormat;

/**
 *
 * Helper class for String
 *
 */

public class StringUtil {

    /**
     * 将浮点数转化为保留两位小数的字符串
     */
    public static String convertFloatToString(float value) {
        // Uses the default locale's symbols and DecimalFormat's half-even rounding, so 3.14159f
        // becomes "3.14".
        DecimalFormat decimalFormat = new DecimalFormat("0.00");
        return decimalFormat.format(value);
    }

    /**
     * 当获取数据为-1时，设置转化为 “--”
     */
    public static String formatString(String src) {
        if ("-1".equals(src)) {
            return "--";
        } else {
            return src;
        }
    }

    /**
     * Each step divides by 1024 and truncates, so 1536 gives "1KB". 5,000,000 becomes 4882 KB,
     * then 4 MB, and mod = 400 gives "4.0MB". The MB fraction comes from a whole MB count, so that
     * branch always ends in ".0MB".
     */
    public static String formatBytes(long bytes) {
        long mod = 0;
        if (bytes < 1024) {// 小于1KB  则转化为B
            return String.valueOf(bytes) +"B";
        } else {
            bytes = bytes/1024;
        }
        if (bytes < 1024) {// 小于1MB  则转化为KB
            return String.valueOf(bytes) + "KB";
        } else {
            bytes = bytes/1024;
        }
        if (bytes < 1024) {// 小于1GB  则转化为MB
            mod = bytes * 100 ;
            return String.valueOf(mod /100) +"." + String.valueOf(mod -mod /100*100) + "MB";
        } else {
            // bytes is now a whole MB count. 1536 MB gives mod = 150 and "1.50GB". 1030 MB gives
            // mod = 100, fraction 0 and "1.00GB" after padding.
            mod = bytes * 100 / 1024;
            long fraction = mod - mod / 100 * 100;
            // 小数部分补足两位
            return String.valueOf(mod /100) +"." + (fraction < 10 ? "0" : "") + String.valueOf(fraction) + "GB";
        }
    }

}
