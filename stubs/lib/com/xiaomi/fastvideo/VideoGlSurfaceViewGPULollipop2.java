/*
 * Stand-in for the fastvideo library (stubs/): the hardware-decoding renderer; here the same plain
 * renderer.
 */
package com.xiaomi.fastvideo;

import android.content.Context;
import android.util.AttributeSet;

public class VideoGlSurfaceViewGPULollipop2 extends VideoGlSurfaceView {

    public VideoGlSurfaceViewGPULollipop2(Context context, AttributeSet attrs, AndroidH264DecoderUtil.DecoderProperties decoder,
            HardDecodeExceptionCallback callback) {
        super(context, attrs, callback);
    }
}
