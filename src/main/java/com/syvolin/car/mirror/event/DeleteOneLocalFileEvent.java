/*
 * Has no fields or methods, so only its type carries meaning.
 */
package com.syvolin.car.mirror.event;

public class DeleteOneLocalFileEvent {
}
