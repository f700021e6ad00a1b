/*
 * Gson fills data as T only when it parses with the full generic type.
 */
package com.pelnelix.ventures.qrcode.pojo;

/**
 * The app server's reply: code, message and data.
 */
public class QRResult<T> {
    public int code;
    public String msg;
    public T data;
}
