package com.lordalia.dd.bean;

import java.util.List;

public class BoardDetailsBean {

    /**
     * hang_id : 3
     * name : 3年
     * des : 3年杨梅树
     * cover : room_3.jpg
     * ht_id : 3
     * energy : 20年1月
     * price : 99999
     * create_time : 2018-11-07 22:29:00
     * ut : [{"ut_id":3,"tt_id":3,"type":3,"hang_id":3,"user_id":675,"energy":100,"balance_energy":100,"use_energy":0}]
     */
    public String hang_id;
    public String name;
    public String des;
    public String cover;
    public String ht_id;
    public String energy;
    /**
     * Numeric, while energy stays a String because its sample value is text rather than a number.
     */
    public double price;
    public String create_time;
    public List<UtBean> ut;

    public static class UtBean {
        /**
         * ut_id : 3
         * tt_id : 3
         * type : 3
         * hang_id : 3
         * user_id : 675
         * energy : 100
         * balance_energy : 100
         * use_energy : 0
         */
        public String ut_id;
        /**
         * tt_id is int while ut_id and hang_id are String, so the same sample digits arrive in
         * both forms.
         */
        public int tt_id;
        public String type;
        public String hang_id;
        public String user_id;
        public int balance_energy;
        public long use_energy;
        public boolean isSelect;
    }
}
