/*
 * Pairs a refund reason id and its text with a selection flag that starts false.
 */
package com.lordalia.dd.bean;

public class DesSelectBean {

    public String refund_id;
    public String des;
    public boolean isSelect=false;
}
