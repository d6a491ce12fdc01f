/*
 * Holds two distinct int request codes so that login and register results can be told apart.
 */
package com.syvolin.car.mirror.constants;

public class ActivityResultConst {
    public static final int SYVOLIN_LOGIN_REQUEST_CODE = 50001;
    public static final int SYVOLIN_REGISTER_REQUEST_CODE = 50002;
}
