/*
 * Generic HTTP response envelope. isSuccess is true only when code equals the string "20000", and
 * a null code gives false.
 */
package com.syvolin.car.mirror.model;

/**
 * http 响应数据
 */

public class Response<T> {
    public T data;
    public String code;

    public boolean isSuccess() {
        if("20000".equals(code)){
            return true;
        }else{
            return false;
        }
    }

}
