/*
 * Defines nothing beyond its own type, so its instances hold no fields.
 */
package com.syvolin.car.mirror.event;

public class PageSelectEvent {

}
