/*
 * Contains no state, so constructing one needs no arguments at all.
 */
package com.syvolin.car.mirror.event;

public class UpdateUserInfoEvent {

}
