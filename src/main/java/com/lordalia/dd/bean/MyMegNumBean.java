/*
 * Holds two int counts, act_num and sys_num, each 0 until set.
 */
package com.lordalia.dd.bean;

public class MyMegNumBean {

    public int act_num;
    public int sys_num;
}
