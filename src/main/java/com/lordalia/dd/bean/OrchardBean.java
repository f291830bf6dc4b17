/*
 * Holds one orchard's details: a nested HangBean, picture lists, location and contact Strings,
 * energy fields, int day counts and a record list.
 */
package com.lordalia.dd.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class OrchardBean {


    public HangBean hang;
    public List<String> pic;
    public List<String> b_pic;

    public String distance;
    public String name;
    public String phone;
    public String address;
    public String contact;
    public String energy;
    public String use_energy;
    public String lat;
    public String lng;
    public String tree_id;
    public String ts_id;
    public int days;
    public String ut_id;
    public int ripe_day;

    public List<RecordBean> record;

    /**
     * Distinct from the top-level HangBean; this one adds hang_id, foster and uh_id, and the hang
     * field uses it.
     */
    public static class HangBean {

        public String hang_id;
        /**
         * Gson's SerializedName maps the JSON key name onto nameX, so the Java field name differs
         * from the key.
         */
        @SerializedName("name")
        public String nameX;
        public String cover;
        public String foster;
        public String des;
        public String uh_id;
    }

    public static class RecordBean {
        
        public String utr_id;
        public String ut_id;
        public String user_id;
        public String create_time;
        public String title;
        public String des;

    }
}
