/*
 * Stand-in for the native AAC decoder (stubs/): it checks each frame's ADTS header and gives as
 * much silent 16-bit PCM as the frame holds samples (1024 per channel); 0 for anything else.
 */
package com.aac.utils;

public class DecodeAAC {

    private static boolean open;

    public static int nOpen() {
        open = true;
        return 0;
    }

    public static int nClose() {
        open = false;
        return 0;
    }

    public static int nDecode(byte[] in, int inLength, byte[] out, int outCapacity) {
        if (!open || in == null || inLength < 7 || (in[0] & 0xFF) != 0xFF || (in[1] & 0xF0) != 0xF0) {
            return 0;
        }
        int channels = ((in[2] & 0x01) << 2) | ((in[3] & 0xC0) >> 6);
        int length = 1024 * Math.max(1, channels) * 2;
        if (length > outCapacity) {
            return 0;
        }
        java.util.Arrays.fill(out, 0, length, (byte) 0);
        return length;
    }
}
