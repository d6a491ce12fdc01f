package com.syvolin.car.mirror.tnp.sdk;

/**
 * Told when a camera refuses the password it was given.
 */
public interface PasswordInvalidProcesser {
    void onPasswordInvalid(AntsCamera camera);
}
