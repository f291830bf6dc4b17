/*
 * Declares the name of an app-defined permission as a nested string constant.
 */
package com.lordalia.dd;

public final class Manifest {
    public static final class permission {
//自定义权限
        public static final String JPUSH_MESSAGE="com.lordalia.dd.permission.JPUSH_MESSAGE";
    }
}
