/*
 * Stand-in for the fastvideo library (stubs/): the software-decoding renderer; here the same plain
 * renderer.
 */
package com.xiaomi.fastvideo;

import android.content.Context;
import android.util.AttributeSet;

public class VideoGlSurfaceViewFFMPEG extends VideoGlSurfaceView {

    public VideoGlSurfaceViewFFMPEG(Context context, AttributeSet attrs, HardDecodeExceptionCallback callback) {
        super(context, attrs, callback);
    }
}
