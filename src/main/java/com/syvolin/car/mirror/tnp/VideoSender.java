/*
 * Packs one encoded video frame into a packet and writes it to a peer-to-peer session on channel
 * 1. The packet is an 8-byte head, a 24-byte frame head and then the frame bytes. A negative write
 * result is passed to the listener as a fixed error code. The start and stop methods have empty
 * bodies.
 */
package com.syvolin.car.mirror.tnp;

import android.os.SystemClock;
import android.util.Log;

import com.p2p.pppp_api.PPPP_APIs;
import com.syvolin.car.mirror.tnp.listener.OnSendListener;
import com.syvolin.car.mirror.tnp.model.TNPFrameHead;
import com.syvolin.car.mirror.tnp.model.TNPHead;

public class VideoSender {

    private static final String TAG = "VideoSender";

    private static final int VIDEO_WRITE_ERROR = -1002;
    private final int session;
    private final OnSendListener onErrorListener;

    public VideoSender(int session, OnSendListener listener) {
        this.session = session;
        onErrorListener = listener;
    }

    public void start() {

    }

    public void stop() {

    }

    private void sendVideoFrame(byte[] frameData, int frameLen) {
        int nDataHeadLen = 8;
        int nSIHeadLen = 24;
        // The length field counts the frame head plus the frame but not this 8-byte head, so a
        // 1000-byte frame gives 1024.
        TNPHead head = new TNPHead((byte) 1, (frameLen + nSIHeadLen));
        // The timestamp is elapsedRealtime milliseconds cut down to an int.
        TNPFrameHead frameHead = new TNPFrameHead((short) 82,
                (int) SystemClock.elapsedRealtime());
        // Packet layout: TNP head, frame head, then the encoded frame
        int nTotalLen = frameLen + (nDataHeadLen + nSIHeadLen);
        // For a 1000-byte frame this is 1000 + 8 + 24 = 1032 bytes.
        byte[] sData = new byte[nTotalLen];
        // Exactly 8 and 24 bytes are copied, so each toByteArray must return at least that many or
        // arraycopy throws.
        System.arraycopy(head.toByteArray(), 0, sData, 0, nDataHeadLen);
        System.arraycopy(frameHead.toByteArray(), 0, sData,
                nDataHeadLen, nSIHeadLen);
        System.arraycopy(frameData, 0, sData, (nDataHeadLen + nSIHeadLen), frameLen);

        int nResult = PPPP_APIs.PPPP_Write(session, (byte) 1, sData, nTotalLen);
        Log.d(TAG, "PPPP_Write video frome, ret:" + nResult + ", time:" + frameHead.timestamp);

        // Only a negative result is reported; zero or a positive result triggers no callback here,
        // not even onSendSuccess.
        if (nResult < 0 && onErrorListener != null) {
            onErrorListener.onError(VIDEO_WRITE_ERROR);
        }
    }

}
