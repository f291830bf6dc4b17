/*
 * Holds two lists, rabbit and tree, of the same ListBean shape with title, des, time range and
 * quota_id.
 */
package com.lordalia.dd.bean;

import java.util.List;

public class RabbitHint {

    public List<ListBean> rabbit;
    public List<ListBean> tree;

    public static class ListBean {

        public String title;
        public String des;
        public String start_time;
        public String end_time;
        public String quota_id;
    }
}
