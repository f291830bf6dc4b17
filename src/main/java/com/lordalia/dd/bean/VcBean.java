/*
 * Holder carrying only one string field, vc_id.
 */
package com.lordalia.dd.bean;

public class VcBean {

    public String vc_id;
}
