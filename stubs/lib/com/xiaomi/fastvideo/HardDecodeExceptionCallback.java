/*
 * Stand-in for the fastvideo library (stubs/): what a renderer reports.
 */
package com.xiaomi.fastvideo;

public interface HardDecodeExceptionCallback {
    void onHardDecodeException(Exception e);

    void onOtherException(Throwable t);

    void onDecodePerformance(long time);
}
