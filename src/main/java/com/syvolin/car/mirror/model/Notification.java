package com.syvolin.car.mirror.model;

/**
 * A device's event notice: where (longitude, latitude as text) and when (ms) it happened, which
 * device sent it, and whether it was read (state 1) or not (0). isSeleted is the list's own
 * selection.
 */
public class Notification {
    public String id;
    public int state;
    public String longitude;
    public String latitude;
    public String device;
    public long time;
    public boolean isSeleted;
}
