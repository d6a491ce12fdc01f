package com.syvolin.car.mirror.tnp.model;

/**
 * A point on a drawing, in pixels.
 */
public class Position {
    public float x;
    public float y;

    public Position(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
