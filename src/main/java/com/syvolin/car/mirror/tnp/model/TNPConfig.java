/*
 * Holds one flag, set to true, that selects big-endian byte order.
 */
package com.syvolin.car.mirror.tnp.model;

public class TNPConfig {

    public static final boolean IS_BYTE_ORDER_BIG = true;
}
