/*
 * Integer codes passed to DefaultView.setStatus to pick the placeholder it shows.
 */
package com.lordalia.dd.utils;

public class DefaultKey {

    // 默认
    public static final int DEFAULT = 0;

    // 没有网络
    public static final int DEFAULT_NO_NETWORK = 1;

    // 没有数据
    public static final int DEFAULT_NO_DATA = 2;

}
