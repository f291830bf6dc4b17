package com.lordalia.dd.bean;

import java.util.List;

public class FarmDetailsBean {

    /**
     * farm_id : 1
     * range_min : 0
     * video : http://www.baidu.com
     * cover : ["cover_1.jpg"]
     * sow : 2010
     * star : 0
     * view_num : 151
     * collect_num : 102
     * comment_num : 33
     * pick_num : 45
     * plat_phone : xxxxxxxxxxx
     * share_url : https
     * share_title : xxxx
     * share_des : xxxxx
     * share_image : https
     * collect_id : 0
     * distance : 5186750.0
     * fruits : [{"fruits_id":"1","farm_id":"1","cover":"cover_1.jpg","title":"作品频繁","price":"980.0","vip_price":"0.0","star":"1.5","view_num":"1335","buy_num":"7138","collect_num":"5842","comment_num":"2","start_time":"2018-11-07 22:17:22","name":"榴莲","get_time":"2019-01-21 12:00:00","end_time":"2019-01-26 12:00:00","tags":["当日达"]}]
     */

    public String farm_id;
    public String name;
    public String range_min;
    public String video;
    public String address;
    public String lat;
    public String lng;
    public String des;
    public String phone;
    public String sow;
    public String star;
    public String view_num;
    public String collect_num;
    public String comment_num;
    public String pick_num;
    public String plat_phone;
    public String share_url;
    public String share_title;
    public String share_des;
    public String share_image;
    /**
     * An int, so an absent value and the sample's 0 look the same.
     */
    public int collect_id;
    /**
     * A double, with sample value 5186750.0; FarmBean keeps distance as int.
     */
    public double distance;
    /**
     * A list of image names here, whereas FruitsBean.cover below is a single String.
     */
    public List<String> cover;
    public List<FruitsBean> fruits;

    /**
     * This nested type is distinct from the top-level FruitsBean in this package; inside this
     * class the simple name resolves here.
     */
    public static class FruitsBean {
        /**
         * fruits_id : 1
         * farm_id : 1
         * cover : cover_1.jpg
         * title : 作品频繁
         * price : 980.0
         * vip_price : 0.0
         * star : 1.5
         * view_num : 1335
         * buy_num : 7138
         * collect_num : 5842
         * comment_num : 2
         * start_time : 2018-11-07 22:17:22
         * name : 榴莲
         * get_time : 2019-01-21 12:00:00
         * end_time : 2019-01-26 12:00:00
         * tags : ["当日达"]
         */

        public String fruits_id;
        public String farm_id;
        public String cover;
        public String title;
        public String price;
        public String vip_price;
        public String star;
        public String view_num;
        public String buy_num;
        public String collect_num;
        public String comment_num;
        public String start_time;
        public String name;
        /**
         * Sample get_time and end_time are yyyy-MM-dd HH:mm:ss text; parse them before comparing.
         */
        public String get_time;
        public String end_time;
        public List<String> tags;
    }
}
