/*
 * Plain data for one task row, read by TaskActivity to fill and set up its button.
 */
package com.lordalia.dd.bean;

public class TaskBean {
    public String name;
    public String des;
    public int duty_id;
    public String start_time;
    public String icon;
    public int status;//0完成任务,1领取能量,2已完成
}
