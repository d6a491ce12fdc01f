package com.syvolin.car.mirror.model;

/**
 * 硬件设备信息
 */
public class DeviceInfo {
}
