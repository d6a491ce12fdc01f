/*
 * Holds one final boolean, fixed at construction and exposed only through isFull().
 */
package com.syvolin.car.mirror.event;

public class ImageViewTouchEvent {

    private final boolean isFull;

    public ImageViewTouchEvent(boolean isFull) {
        this.isFull = isFull;
    }

    public boolean isFull() {
        return isFull;
    }
}
