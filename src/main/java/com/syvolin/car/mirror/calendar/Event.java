/*
 * Value object for one calendar dot, a colour and an instant in milliseconds. Two events are equal
 * only when both fields match. hashCode folds the 64-bit time into 32 bits by XOR-ing its high and
 * low halves and adds 31 times the colour, so equal events always hash alike.
 */
package com.syvolin.car.mirror.calendar;

/**
 * A dot on the calendar: its colour and when it happened.
 */
public class Event {

    private final int color;
    private final long timeInMillis;

    public Event(int color, long timeInMillis) {
        this.color = color;
        this.timeInMillis = timeInMillis;
    }

    public int getColor() {
        return color;
    }

    public long getTimeInMillis() {
        return timeInMillis;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Event)) {
            return false;
        }
        Event event = (Event) o;
        return color == event.color && timeInMillis == event.timeInMillis;
    }

    @Override
    public int hashCode() {
        return 31 * color + (int) (timeInMillis ^ (timeInMillis >>> 32));
    }

    @Override
    public String toString() {
        return "Event{color=" + color + ", timeInMillis=" + timeInMillis + '}';
    }
}
