/*
 * Wraps a single mutable isConnect flag, supplied when the object is built.
 */
package com.syvolin.car.mirror.event;

public class ConnectCameraActivityCloseEvent {

    public boolean isConnect;

    public ConnectCameraActivityCloseEvent(boolean isConnect) {
        this.isConnect = isConnect;
    }

}
