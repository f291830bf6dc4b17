/*
 * Holds a page of collected entries with total kept as a String, so parse it before using it as a
 * count; every entry field is a String except isSelect.
 */
package com.lordalia.dd.bean;

import java.util.List;

public class CollectListBean {

    public String total;
    public List<ListBean> list;

    public static class ListBean {
        public boolean isSelect = false;
        public String collect_id;
        public String cover;
        public String name;
        public String des;
        public String price;
        public String vip_price;
        public String data_id;
        public String type;
        public String view_num;
        public String star;
        public String create_time;
        public String address;
    }
}
