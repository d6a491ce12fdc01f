/*
 * Stand-in for the native half of the first commit's com.syvolin.P2pRecorder, whose library
 * (Mp4v2) can't be had here: the live view's start, frames and stop reach it, and it writes the
 * H.264 frames it is given, parameter sets first, into the named file. The MP4 muxing itself is
 * not done. The tests and the start command install it as a Robolectric shadow.
 */
package stub;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.FileOutputStream;
import java.io.IOException;

@Implements(className = "com.syvolin.P2pRecorder")
public class NativeRecorder {

    private FileOutputStream out;
    private byte[] sps;
    private byte[] pps;

    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    protected void nativeStartRecord(boolean isEnabledAudio, String path) throws IOException {
        out = new FileOutputStream(path);
    }

    @Implementation
    protected void nativeStopRecord() throws IOException {
        if (out != null) {
            out.close();
            out = null;
        }
    }

    @Implementation
    protected boolean nativeSetSpsInfo(byte[] data, int length) {
        sps = java.util.Arrays.copyOf(data, length);
        return true;
    }

    @Implementation
    protected boolean nativeSetPpsInfo(byte[] data, int length) {
        pps = java.util.Arrays.copyOf(data, length);
        return true;
    }

    @Implementation
    protected void nativeAddVideoFrame(byte[] data, int length) throws IOException {
        if (out != null) {
            if (sps != null) {
                out.write(sps);
                out.write(pps);
                sps = null;
            }
            out.write(data, 0, length);
        }
    }

    @Implementation
    protected void nativeAddAudioFrame(byte[] data, int length) {
    }
}
