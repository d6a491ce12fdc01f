/*
 * Has no fields or methods, so the class exists purely as a type.
 */
package com.syvolin.car.mirror.event;

public class RefreshUserImageEvent {
}
