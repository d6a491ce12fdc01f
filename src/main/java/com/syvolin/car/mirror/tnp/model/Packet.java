/*
 * Static helpers that pack ints and shorts into bytes and back, with the byte order chosen per
 * call. For example, 0x01020304 becomes 01 02 03 04 in big-endian order and 04 03 02 01 in
 * little-endian order.
 */
package com.syvolin.car.mirror.tnp.model;

/**
 * Integers to and from bytes, in big-endian or little-endian order.
 */
public class Packet {

    public static byte[] intToByteArray(int value, boolean isByteOrderBig) {
        byte[] bytes = new byte[4];
        for (int i = 0; i < 4; i++) {
            // In big-endian order i = 0 gets shift 24, so the most significant byte goes first. In
            // little-endian order, byte i carries bits 8i upward.
            int shift = isByteOrderBig ? 24 - 8 * i : 8 * i;
            bytes[i] = (byte) (value >> shift);
        }
        return bytes;
    }

    public static int byteArrayToInt(byte[] bytes, int offset, boolean isByteOrderBig) {
        int value = 0;
        for (int i = 0; i < 4; i++) {
            int shift = isByteOrderBig ? 24 - 8 * i : 8 * i;
            // The & 0xFF masks sign extension, so a byte such as 0xFF adds 255 rather than -1. The
            // caller must leave four bytes from offset within the array.
            value |= (bytes[offset + i] & 0xFF) << shift;
        }
        return value;
    }

    public static byte[] shortToByteArray(short value, boolean isByteOrderBig) {
        return isByteOrderBig ? new byte[]{(byte) (value >> 8), (byte) value} : new byte[]{(byte) value, (byte) (value >> 8)};
    }

    /**
     * Both bytes are masked before being combined. The final cast keeps the sign, so FF FF reads
     * as -1.
     */
    public static short byteArrayToShort(byte[] bytes, int offset, boolean isByteOrderBig) {
        int high = isByteOrderBig ? bytes[offset] : bytes[offset + 1];
        int low = isByteOrderBig ? bytes[offset + 1] : bytes[offset];
        return (short) (((high & 0xFF) << 8) | (low & 0xFF));
    }
}
