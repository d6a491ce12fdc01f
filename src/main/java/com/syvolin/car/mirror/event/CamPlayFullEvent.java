package com.syvolin.car.mirror.event;

/**
 * The player went to full screen, or came back.
 */
public class CamPlayFullEvent {
    private final boolean isFull;

    public CamPlayFullEvent(boolean isFull) {
        this.isFull = isFull;
    }

    public boolean isFull() {
        return isFull;
    }
}
