/*
 * Holds a total count and a page of saved addresses, each a ListBean with contact, phone, region
 * ids and names.
 */
package com.lordalia.dd.bean;

import java.io.Serializable;
import java.util.List;

public class AreaListBean {

    public int total;
    public List<ListBean> list;

    /**
     * ListBean is Serializable so it can sit inside other Serializable beans, as in
     * OrderConfirmBean.
     */
    public static class ListBean implements Serializable {
        public String address_id;
        public String user_id;
        public String contact;
        public String phone;
        public String address;
        /**
         * is_default and is_delete are Strings, not booleans, so compare them as text.
         */
        public String is_default;
        public String is_delete;
        public String province_id;
        public String city_id;
        public String county_id;
        public String tag;
        public String province_name;
        public String city_name;
        public String county_name;
        public String create_time;
    }
}
