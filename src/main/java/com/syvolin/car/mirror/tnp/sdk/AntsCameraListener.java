package com.syvolin.car.mirror.tnp.sdk;

import com.syvolin.car.mirror.tnp.listener.CameraListener;

/**
 * What a camera tells its screen, on the main thread.
 */
public interface AntsCameraListener extends CameraListener {

    void receiveNotificationFromServer(int type, byte[] data);
}
