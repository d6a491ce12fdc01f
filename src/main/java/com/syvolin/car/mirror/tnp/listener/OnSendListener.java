/*
 * Reports send success or failure; VideoSender passes its write error code to onError.
 */
package com.syvolin.car.mirror.tnp.listener;

public interface OnSendListener {
    void onSendSuccess();
    void onError(int errorCode);
}
