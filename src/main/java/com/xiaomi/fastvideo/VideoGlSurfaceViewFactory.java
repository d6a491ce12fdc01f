/*
 * Picks the video surface view to build. If isEnable is true and an AVC decoder is found, it
 * returns a GPU view chosen by SDK level; otherwise it returns the FFMPEG view.
 */
package com.xiaomi.fastvideo;

import android.content.Context;
import android.os.Build;
import android.util.Log;

public class VideoGlSurfaceViewFactory {

    /**
     * 创建视频展示surface
     */
    public static VideoGlSurfaceView createVideoGlSurfaceView(Context context, HardDecodeExceptionCallback listener, boolean isEnable) {
        Log.e("decode","1111--decode------------useHard="+isEnable);

        if (isEnable) {
            AndroidH264DecoderUtil.DecoderProperties decoderProperty = AndroidH264DecoderUtil.findAVCDecoder();
            if (decoderProperty != null)
            {
                // Below Lollipop (API 21) the view is VideoGlSurfaceViewGPU, and from API 21 it is
                // VideoGlSurfaceViewGPULollipop2; both receive the decoder properties.
                return Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP ? new VideoGlSurfaceViewGPU(context, null, decoderProperty, listener) : new VideoGlSurfaceViewGPULollipop2(context, null, decoderProperty, listener);
            }
        }
        Log.e("decode","12222--decode------------useHard="+isEnable);

        // Reached when isEnable is false or findAVCDecoder returns null.
        return new VideoGlSurfaceViewFFMPEG(context, null, listener);
    }
}
