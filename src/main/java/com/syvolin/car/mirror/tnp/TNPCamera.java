/*
 * Declares an empty public TNPCamera class with no members.
 */
package com.syvolin.car.mirror.tnp;

public class TNPCamera {
}
