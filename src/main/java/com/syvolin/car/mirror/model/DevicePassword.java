/*
 * Holder for a single device login password string.
 */
package com.syvolin.car.mirror.model;

/**
 * 设备登陆密码
 */

public class DevicePassword {
    public String password;
}
