/*
 * Holds a farm listing page: tt lists category id and name pairs, list holds farm entries, and
 * total is a String. Both entry types are static nested classes, so either can be built without a
 * FarmBean.
 */
package com.lordalia.dd.bean;

import java.util.List;

public class FarmBean {

    /**
     * tt : [{"tt_id":"1","name":"水果"},{"tt_id":"2","name":"蔬菜"},{"tt_id":"3","name":"杂粮干货"},{"tt_id":"4","name":"肉蛋鱼鲜"},{"tt_id":"5","name":"零食"},{"tt_id":"6","name":"饮品"},{"tt_id":"7","name":"乳制品"},{"tt_id":"9","name":"茶"}]
     * total : 87
     */
    public String total;
    public List<TtBean> tt;
    public List<ListBean> list;

    public static class TtBean {
        /**
         * tt_id : 1
         * name : 水果
         */
        public String tt_id;
        public String name;
    }

    /**
     * Nearly every ListBean field is a String, including lat, lng, star and the counts; only
     * distance is an int, e.g. 7321875 in the sample, so only it can be compared directly.
     */
    public static class ListBean {
        /**
         * farm_id : 1
         * range_min : 0
         * range_max : 1000
         * video : http://www.baidu.com
         * cover : cover_1.jpg
         * sow : 2010
         * star : 0
         * view_num : 113
         * collect_num : 94
         * comment_num : 33
         * pick_num : 45
         * distance : 7321875
         */
        public String farm_id;
        public String name;
        /**
         * range_min and range_max are Strings such as "0" and "1000"; parse them before any range
         * check.
         */
        public String range_min;
        public String range_max;
        public String video;
        public String cover;
        public String address;
        public String lat;
        public String lng;
        public String phone;
        public String contact;
        public String sow;
        public String star;
        public String view_num;
        public String collect_num;
        public String comment_num;
        public String pick_num;
        public int distance;
    }
}
