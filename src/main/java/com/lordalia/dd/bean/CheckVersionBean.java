/*
 * Holds version-check fields as Strings plus two int flags whose values are noted beside them.
 */
package com.lordalia.dd.bean;

public class CheckVersionBean {

    public String version;
    public String content;
    public String url;
    public String app_byte;
    public int is_force;    // 0不是强制 1是强制
    public int is_update;   // 0不更新 1 提示更新版本
}
