/*
 * Generic reply envelope: a payload of type T, a status code and a message.
 */
package com.network.lib;

public class Response<T> {
    public T data;
    public int code;
    public String msg;
}
