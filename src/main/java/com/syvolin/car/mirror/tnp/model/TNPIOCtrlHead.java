/*
 * Builds and reads the command head. The layout is: command type at 0, number at 2, extra head
 * size at 4, auth result at 6, byte 7 left zero, payload size at 8, account at 12–25 and password
 * at 26–39, so 12 + 14 + 14 = 40 = SIZE. The numeric fields go through Packet with TNPConfig's
 * byte order. The two text fields go through put and text as 14-byte ASCII slots.
 */
package com.syvolin.car.mirror.tnp.model;

import java.nio.charset.Charset;
import java.util.Arrays;

/**
 * The 40-byte head of a command, big-endian: command type, command number, the size of the
 * extra head, the device's answer to the credentials (1 = refused), the payload size, then the
 * account and the password, 14 bytes each, zero-padded.
 */
public class TNPIOCtrlHead {

    public static final int SIZE = 40;
    private static final int NAME_SIZE = 14;
    private static final Charset ASCII = Charset.forName("US-ASCII");

    public short commandType;
    public short commandNumber;
    public short exHeaderSize;
    public byte authResult;
    public int dataSize;
    public String account;
    public String password;

    public TNPIOCtrlHead(short commandType, short commandNumber, short exHeaderSize, String account, String password, int dataSize) {
        this.commandType = commandType;
        this.commandNumber = commandNumber;
        this.exHeaderSize = exHeaderSize;
        this.account = account;
        this.password = password;
        this.dataSize = dataSize;
    }

    /**
     * authResult is not a constructor argument, so it is set from byte 6 after construction. A
     * null account or password that was written out comes back here as "".
     */
    public static TNPIOCtrlHead parse(byte[] buffer) {
        boolean big = TNPConfig.IS_BYTE_ORDER_BIG;
        TNPIOCtrlHead head = new TNPIOCtrlHead(Packet.byteArrayToShort(buffer, 0, big), Packet.byteArrayToShort(buffer, 2, big),
                Packet.byteArrayToShort(buffer, 4, big), text(buffer, 12), text(buffer, 12 + NAME_SIZE),
                Packet.byteArrayToInt(buffer, 8, big));
        head.authResult = buffer[6];
        return head;
    }

    public byte[] toByteArray() {
        boolean big = TNPConfig.IS_BYTE_ORDER_BIG;
        byte[] bytes = new byte[SIZE];
        System.arraycopy(Packet.shortToByteArray(commandType, big), 0, bytes, 0, 2);
        System.arraycopy(Packet.shortToByteArray(commandNumber, big), 0, bytes, 2, 2);
        System.arraycopy(Packet.shortToByteArray(exHeaderSize, big), 0, bytes, 4, 2);
        bytes[6] = authResult;
        System.arraycopy(Packet.intToByteArray(dataSize, big), 0, bytes, 8, 4);
        put(bytes, 12, account);
        put(bytes, 12 + NAME_SIZE, password);
        return bytes;
    }

    /**
     * A null string leaves its slot all zeros. Text longer than 14 bytes is cut, so a 20-character
     * account keeps its first 14. Characters outside ASCII are encoded as the charset's
     * replacement byte, '?'.
     */
    private static void put(byte[] bytes, int offset, String text) {
        if (text != null) {
            byte[] raw = text.getBytes(ASCII);
            System.arraycopy(raw, 0, bytes, offset, Math.min(raw.length, NAME_SIZE));
        }
    }

    private static String text(byte[] bytes, int offset) {
        int end = offset;
        // Stops at the first zero byte or after 14 bytes. The bound is needed because a
        // 14-character name fills its slot completely with no terminating zero.
        while (end < offset + NAME_SIZE && bytes[end] != 0) {
            end++;
        }
        return new String(Arrays.copyOfRange(bytes, offset, end), ASCII);
    }
}
