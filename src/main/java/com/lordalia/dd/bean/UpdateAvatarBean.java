/*
 * Plain holder for an avatar upload result: code, message, file details and the image URLs.
 */
package com.lordalia.dd.bean;

public class UpdateAvatarBean {

    public int code;
    public String type;
    public String ext;
    public int size;
    public String tofn;
    public String msg;
    public String url;
    public String s_url;
    public String b_url;
}
