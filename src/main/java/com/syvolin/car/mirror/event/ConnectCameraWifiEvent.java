/*
 * Wraps one mutable isSuccess flag, given when the instance is constructed.
 */
package com.syvolin.car.mirror.event;

public class ConnectCameraWifiEvent {
    public boolean isSuccess;

    public ConnectCameraWifiEvent(boolean isSuccess) {
        this.isSuccess = isSuccess;
    }

}
