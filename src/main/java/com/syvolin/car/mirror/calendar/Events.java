/*
 * Holds a timestamp in milliseconds together with a list of events, as a value type whose equality
 * and hash cover both parts.
 */
package com.syvolin.car.mirror.calendar;

import java.util.List;

class Events {

    private final List<Event> events;
    private final long timeInMillis;

    /**
     * The list reference is kept as given, so later changes by the caller show through getEvents.
     */
    Events(long timeInMillis, List<Event> events) {
        this.timeInMillis = timeInMillis;
        this.events = events;
    }

    long getTimeInMillis() {
        return timeInMillis;
    }

    List<Event> getEvents() {
        return events;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        Events that = (Events) o;

        if (timeInMillis != that.timeInMillis) {
            return false;
        }
        // A null list equals only another null list.
        return events != null ? events.equals(that.events) : that.events == null;
    }

    @Override
    public int hashCode() {
        int result = events != null ? events.hashCode() : 0;
        // Folds the 64-bit time into an int by XOR of its high and low halves: for 2^32+5 the
        // halves are 1 and 5, giving 4 after the cast.
        result = 31 * result + (int) (timeInMillis ^ (timeInMillis >>> 32));
        return result;
    }

    @Override
    public String toString() {
        return "Events{" +
                "events=" + events +
                ", timeInMillis=" + timeInMillis +
                '}';
    }
}
