/*
 * Smaller camera callback set: video and audio frames, control data keyed by a short type, and an
 * error state with status.
 */
package com.syvolin.car.mirror.tnp.listener;

import com.syvolin.car.mirror.tnp.sdk.AVFrame;

public interface TNPCameraListener {

    void receiveVideoFrameData(AVFrame frame);

    void receiveAudioFrameData(AVFrame frame);

    void receiveIOCtrlData(short type, byte[] data);

    void receiveErrorState(String state, int errorStatus);

}
