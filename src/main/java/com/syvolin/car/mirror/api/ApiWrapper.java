/*
 * Subclasses RetrofitUtil without adding members, so it behaves exactly like RetrofitUtil.
 */
package com.syvolin.car.mirror.api;

public class ApiWrapper extends RetrofitUtil{

}
