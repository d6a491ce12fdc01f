package com.syvolin.car.mirror.model;

/**
 * The answer to an avatar upload; no field of it is read.
 */
public class UserUploadSuccess {
}
