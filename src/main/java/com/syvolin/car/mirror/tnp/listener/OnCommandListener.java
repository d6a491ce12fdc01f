/*
 * Receives a control head with its payload bytes, or an integer error code.
 */
package com.syvolin.car.mirror.tnp.listener;

import com.syvolin.car.mirror.tnp.model.TNPIOCtrlHead;

public interface OnCommandListener {
    void onCommand(TNPIOCtrlHead ioCtrlHead, byte[] data);
    void onError(int errorCode);
}
