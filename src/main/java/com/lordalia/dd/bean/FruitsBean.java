package com.lordalia.dd.bean;

import java.io.Serializable;
import java.util.List;

/**
 * There is no serialVersionUID, so any field change alters the computed serial version of stored
 * or passed instances.
 */
public class FruitsBean implements Serializable {

    /**
     * fruits_id : 2
     * title : 8848 钛金手机蛇皮纹
     * farm_id : 2
     * distance : 0
     * des : 安全Wi-Fi 水滴屏 高速匹配 更多百分之35
     * price : 60
     * vip_price : 50
     * deduct : 100.00
     * total : 11
     * cover : ["cover_1.jpg"]
     * star : 2.5
     * view_num : 23
     * collect_num : 12
     * comment_num : 12
     * get_time : 2018-11-15 16:21:13
     * end_time : 2018-11-16 16:22:20
     * tags : ["预售"]
     * sale_type : 1
     * coupon : {"coupon_id":"2","title":"","coupon":"10","type":"1","des":"爱是墨魔女"}
     * area : 全国
     * share_url : https
     * share_title : 手机卡
     * share_des : 分析
     * share_image : https
     * collect_id : 8
     * attr : {"fa_id":"2","name":"颜色/规格/容量/长度","unit":",, m,, , ,, ,,","values":"白色,黑色; 8848;8+128G,6+128,8+256,8+512;;银色,黄色; 红色;; 4寸;","attr":["颜色","金黄色"]}
     * recommend : [{"fruits_id":"1","farm_id":"1","cover":"cover_1.jpg","title":"作品频繁","price":"660.0","vip_price":"600.0","star":"1.5","view_num":"323","buy_num":"739","collect_num":"483","comment_num":"5","sale_limit":"1","start_time":"2018-11-07 22:17:22","name":"黄苗","get_time":"2018-11-15 16:22:37","end_time":"2018-11-17 16:22:39","tags":["预售"]}]
     * start_time : 2018-12-28 16:24:10
     */

    public String fruits_id;
    public String title;
    public String farm_id;
    public String name;
    public String des;
    /**
     * Money values are text, e.g. price 60, vip_price 50 and deduct 100.00 in the sample; parse
     * them before arithmetic.
     */
    public String price;
    public String vip_price;
    public String deduct;
    public String star;
    public String view_num;
    public String collect_num;
    /**
     * An int here, while view_num and collect_num beside it are String.
     */
    public int comment_num;
    public String plat_phone;
    public String get_time;
    public String end_time;
    /**
     * An int here; OrderConfirmBean.FruitsBean keeps sale_type as a String.
     */
    public int sale_type;
    public CouponBean coupon;
    public String area;
    public String share_url;
    public String share_title;
    public String share_des;
    public String share_image;
    public int collect_id;
    public AttrsBean attrs;
    public String start_time;
    public String buy_num;
    public List<String> cover;
    public List<String> tags;
    /**
     * Recommended items reuse CommonBean, whose TYPE stays 0 unless it is set.
     */
    public List<CommonBean> recommend;
    public List<CommentBean> comment;

    public String earnest;
    public int sale_limit;
    public String video;

    public static class CouponBean {
        /**
         * coupon_id : 2
         * title :
         * coupon : 10
         * type : 1
         * des : 爱是墨魔女
         */

        public String coupon_id;
        public String title;
        public String coupon;
        public String type;
    }

    /**
     * values packs options as text with ',' and ';' separators; nothing in this class splits it.
     */
    public static class AttrsBean {

        /**
         * fa_id : 2
         * name : 颜色/规格/容量/长度
         * unit : ,, m,, , ,, ,,
         * values : 白色,黑色; 8848;8+128G,6+128,8+256,8+512;;银色,黄色; 红色;; 4寸;
         * attr : ["颜色","金黄色"]
         */

        public String fa_id;
        public String name;
        public String unit;
        public String values;
        public List<String> attr;
    }

    public static class CommentBean {

        public String comment_id;
        public String title;
        public String content;
        public String star;
        public String user_id;
        public String view_num;
        public String nickname;
        public String avatar;
        public String reply_num;
        public String create_time;
        /**
         * Element types are left open; check and cast each item before use.
         */
        public List<?> pics;
        public List<?> b_pics;
    }
}
