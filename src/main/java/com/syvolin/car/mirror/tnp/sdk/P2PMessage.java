package com.syvolin.car.mirror.tnp.sdk;

/**
 * A command to the camera and how its reply is handled: the reply is the command of type
 * respType that comes back next.
 */
public class P2PMessage {

    public final int reqType;
    public final int respType;
    public final byte[] data;
    public final IMessageResponse resp;

    public P2PMessage(int reqType, int respType, byte[] data, IMessageResponse resp) {
        this.reqType = reqType;
        this.respType = respType;
        this.data = data;
        this.resp = resp;
    }

    public interface IMessageResponse {
        /**
         * Returns false when the reply can't be read.
         */
        boolean onResponse(byte[] data);

        void onError(int error);
    }
}
