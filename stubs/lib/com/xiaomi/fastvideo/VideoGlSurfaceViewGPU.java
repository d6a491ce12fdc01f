/*
 * Stand-in for the fastvideo library (stubs/): the hardware-decoding renderer; here the same plain
 * renderer.
 */
package com.xiaomi.fastvideo;

import android.content.Context;
import android.util.AttributeSet;

public class VideoGlSurfaceViewGPU extends VideoGlSurfaceView {

    public VideoGlSurfaceViewGPU(Context context, AttributeSet attrs, AndroidH264DecoderUtil.DecoderProperties decoder,
            HardDecodeExceptionCallback callback) {
        super(context, attrs, callback);
    }
}
