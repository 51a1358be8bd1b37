/*
 * Gson fills the private fields by reflection; fields missing from the JSON stay 0 or null, and
 * with no setters an answer can only be read.
 */
package com.evrovan.game.common.network;

/**
 * Every answer of the server: {"code":..,"msg":..,"data":..}. Code 0 is success.
 */
public class JsonDataBaseResponse<T> {
    private int code;
    private String msg;
    private T data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }
}
