/*
 * An empty type whose instances carry nothing and differ only by identity.
 */
package com.syvolin.car.mirror.event;

public class OnDeviceChangeEvent {

}
