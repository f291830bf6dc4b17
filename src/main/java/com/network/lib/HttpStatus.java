/*
 * Integer status codes named for re-login (-1), failure (-2) and success (1).
 */
package com.network.lib;

/** 基础状态码*/
public class HttpStatus {
    public static final int AGAIN_LOGIN = -1;
    public static final int FAIL = -2;
    public static final int SUCCESS = 1;
}
