/*
 * Declares no state or behaviour, so every instance is interchangeable with any other.
 */
package com.syvolin.car.mirror.event;

public class OnClearDeviceListEvent {

}
