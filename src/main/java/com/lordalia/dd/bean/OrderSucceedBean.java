/*
 * Wraps only a String order_id, null until assigned.
 */
package com.lordalia.dd.bean;

public class OrderSucceedBean {

    /**
     * order_id : 81
     */

    public String order_id;
}
