package com.syvolin.car.mirror.tnp.sdk;

/**
 * A camera the app can connect to and play.
 */
public abstract class AntsCamera {

    public abstract void connect();

    public abstract void disconnect();

    public abstract void updatePassword(String password);
}
