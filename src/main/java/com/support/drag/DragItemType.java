/*
 * View type codes for the four row kinds; MY_HEADER also equals its position, 0.
 */
package com.support.drag;

/**
 * 常量类
 */
public class DragItemType {
    public static final int MY_HEADER = 0;
    public static final int MY = 1;
    public static final int OTHER_HEADER = 2;
    public static final int OTHER = 3;
}
