package com.syvolin.car.mirror.tnp.model;

/**
 * The 8-byte head of every TNP message: version, IO type (1 video, 2 audio, 3 command), two
 * reserved bytes, and the size of the body that follows, big-endian.
 */
public class TNPHead {

    public static final byte VERSION = 1;

    public byte version = VERSION;
    public byte ioType;
    public int dataSize;

    public TNPHead(byte ioType, int dataSize) {
        this.ioType = ioType;
        this.dataSize = dataSize;
    }

    public static TNPHead parse(byte[] buffer) {
        TNPHead head = new TNPHead(buffer[1], Packet.byteArrayToInt(buffer, 4, TNPConfig.IS_BYTE_ORDER_BIG));
        head.version = buffer[0];
        return head;
    }

    public byte[] toByteArray() {
        byte[] bytes = new byte[8];
        bytes[0] = version;
        bytes[1] = ioType;
        System.arraycopy(Packet.intToByteArray(dataSize, TNPConfig.IS_BYTE_ORDER_BIG), 0, bytes, 4, 4);
        return bytes;
    }
}
