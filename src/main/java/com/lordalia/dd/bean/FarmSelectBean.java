/*
 * Holds a total and a page of selectable farm entries, each with location and contact fields.
 */
package com.lordalia.dd.bean;

import java.util.List;

public class FarmSelectBean {

    public int total;
    public List<ListBean> list;

    public static class ListBean {

        public String farm_id;
        public String name;
        public String range_min;
        public String cover;
        public String address;
        public String lat;
        public String lng;
        public String phone;
        public String contact;
        public String sow;
        public String star;
        /**
         * distance is a long here but an int in FarmBean and a double in FarmFruitsBean.
         */
        public long distance;
        public boolean isSelect = false;
        public String tree_id;
    }
}
