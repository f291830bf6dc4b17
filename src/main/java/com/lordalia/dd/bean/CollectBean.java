/*
 * Wraps a single int collect_id, which is 0 until assigned.
 */
package com.lordalia.dd.bean;

public class CollectBean {
    /**
     * collect_id : 82
     */
    public int collect_id;
}
