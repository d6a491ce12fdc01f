/*
 * Stand-in for the fastvideo library (stubs/): the phone's H.264 decoder, from MediaCodecList.
 */
package com.xiaomi.fastvideo;

import android.media.MediaCodecInfo;
import android.media.MediaCodecList;

public class AndroidH264DecoderUtil {

    public static class DecoderProperties {
        public final String codecName;

        DecoderProperties(String codecName) {
            this.codecName = codecName;
        }
    }

    /**
     * The first decoder of video/avc, or null when the phone has none.
     */
    public static DecoderProperties findAVCDecoder() {
        for (MediaCodecInfo info : new MediaCodecList(MediaCodecList.REGULAR_CODECS).getCodecInfos()) {
            if (info.isEncoder()) {
                continue;
            }
            for (String type : info.getSupportedTypes()) {
                if ("video/avc".equalsIgnoreCase(type)) {
                    return new DecoderProperties(info.getName());
                }
            }
        }
        return null;
    }
}
