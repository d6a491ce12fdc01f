package com.syvolin.car.mirror.tnp.sdk;

import com.syvolin.car.mirror.tnp.model.TNPFrameHead;

/**
 * A video or audio frame as read from the camera: its 24-byte frame head and an exact-size copy of
 * the payload (the reader's buffer is reused).
 */
public class AVFrame {

    public byte[] frmData;
    public int useCount;
    private final TNPFrameHead head;
    private final boolean isAudio;

    public AVFrame(byte[] buffer, int size, boolean littleEndian, boolean isAudio) {
        this.head = TNPFrameHead.parse(buffer);
        this.isAudio = isAudio;
        int payload = Math.max(0, size - TNPFrameHead.SIZE);
        frmData = new byte[payload];
        System.arraycopy(buffer, TNPFrameHead.SIZE, frmData, 0, payload);
    }

    public int getFrmSize() {
        return frmData.length;
    }

    public int getFrmNo() {
        return head.frameNo;
    }

    public int getTimeStamp() {
        return head.timestamp / 1000;
    }

    public int getTimestamp_ms() {
        return head.timestamp;
    }

    public boolean isIFrame() {
        return !isAudio && (head.flags & TNPFrameHead.FLAG_IFRAME) != 0;
    }

    public short getCodecId() {
        return head.codecId;
    }

    public int getVideoWidth() {
        return head.videoWidth;
    }

    public int getVideoHeight() {
        return head.videoHeight;
    }

    /**
     * The camera (0 front, 1 middle, 2 back) the frame comes from.
     */
    public int getOnlineNum() {
        return head.onlineNum;
    }
}
