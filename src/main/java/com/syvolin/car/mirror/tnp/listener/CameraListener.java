/*
 * Callbacks for a camera connection: speak permission, video and audio frames, video format
 * changes, connect progress and success, and error, password and send failures tagged with a once
 * id.
 */
package com.syvolin.car.mirror.tnp.listener;

import com.syvolin.car.mirror.tnp.sdk.AVFrame;

public interface CameraListener {

    void receiveSpeakEnableInfo(boolean canSpeak);

    void receiveVideoFrameData(AVFrame frame);

    void receiveAudioFrameData(AVFrame frame);

    void receiveVideoInfoChanged(AVFrame frame);

    void receiveConnectingProgress(int progress);

    void receiveConnectSuccess();

    void receiveErrorState(String state, int errorStaus, int onceId);

    void receivePasswordError(int errorPwd, int onceId);

    void receiveSendIOError(int sendIOError, int onceId);

}
