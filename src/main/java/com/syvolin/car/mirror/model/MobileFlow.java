package com.syvolin.car.mirror.model;

/**
 * 我的流量: the device's mobile data use. No field of it is read.
 */
public class MobileFlow {
}
