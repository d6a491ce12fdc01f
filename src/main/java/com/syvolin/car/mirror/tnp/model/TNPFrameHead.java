/*
 * Packs and unpacks the frame head. parse reads fields at fixed offsets, and toByteArray writes
 * them back at the same offsets. Byte order comes from TNPConfig.IS_BYTE_ORDER_BIG for both
 * directions. Bytes 20–23 are always written as zero and never read.
 */
package com.syvolin.car.mirror.tnp.model;

/**
 * The 24-byte head of a video or audio frame, big-endian: codec, flags (bit 0 = key frame), the
 * camera it comes from, frame number, timestamp in s and in ms, and the video's width and height.
 */
public class TNPFrameHead {

    public static final int SIZE = 24;
    public static final byte FLAG_IFRAME = 1;

    public short codecId;
    public byte flags;
    public byte onlineNum;
    public int frameNo;
    public int timestamp;
    public short videoWidth;
    public short videoHeight;

    public TNPFrameHead(short codecId, int timestamp) {
        this.codecId = codecId;
        this.timestamp = timestamp;
    }

    /**
     * Needs at least 20 bytes. The timestamp is taken from the millisecond field at offset 12, and
     * bytes 8–11 are ignored. flags and onlineNum are single raw bytes.
     */
    public static TNPFrameHead parse(byte[] buffer) {
        boolean big = TNPConfig.IS_BYTE_ORDER_BIG;
        TNPFrameHead head = new TNPFrameHead(Packet.byteArrayToShort(buffer, 0, big), Packet.byteArrayToInt(buffer, 12, big));
        head.flags = buffer[2];
        head.onlineNum = buffer[3];
        head.frameNo = Packet.byteArrayToInt(buffer, 4, big);
        head.videoWidth = Packet.byteArrayToShort(buffer, 16, big);
        head.videoHeight = Packet.byteArrayToShort(buffer, 18, big);
        return head;
    }

    public byte[] toByteArray() {
        boolean big = TNPConfig.IS_BYTE_ORDER_BIG;
        byte[] bytes = new byte[SIZE];
        System.arraycopy(Packet.shortToByteArray(codecId, big), 0, bytes, 0, 2);
        bytes[2] = flags;
        bytes[3] = onlineNum;
        System.arraycopy(Packet.intToByteArray(frameNo, big), 0, bytes, 4, 4);
        // The seconds field is derived from the millisecond timestamp by integer division. For
        // example, 12345 ms writes 12 here and 12345 at offset 12.
        System.arraycopy(Packet.intToByteArray(timestamp / 1000, big), 0, bytes, 8, 4);
        System.arraycopy(Packet.intToByteArray(timestamp, big), 0, bytes, 12, 4);
        System.arraycopy(Packet.shortToByteArray(videoWidth, big), 0, bytes, 16, 2);
        System.arraycopy(Packet.shortToByteArray(videoHeight, big), 0, bytes, 18, 2);
        return bytes;
    }
}
