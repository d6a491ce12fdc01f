/*
 * Receives each audio frame's head, payload bytes and info array, or an error code.
 */
package com.syvolin.car.mirror.tnp.listener;

import com.syvolin.car.mirror.tnp.model.TNPFrameHead;

public interface OnAudioListener {
    void onReceiveAudio(TNPFrameHead frameHead, byte[] data, int[] frameInfo);
    void onError(int errorCode);
}
