/*
 * Gson fills these fields by name. There are no setters, so the object is read-only, and a missing
 * code reads as 0.
 */
package com.pelnelix.ventures.api;

/**
 * The server's reply envelope {code, msg, data}; data keeps Gson's tree form (a LinkedTreeMap
 * for an object).
 */
public class TMResponse {
    private int code;
    private String msg;
    private Object data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public Object getData() {
        return data;
    }
}
