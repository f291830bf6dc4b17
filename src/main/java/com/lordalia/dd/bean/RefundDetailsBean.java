/*
 * Holds one refund's detail: ids, an int status, estimate and success times, fee, reason and
 * remark Strings, picture lists and the GoodsInfoBean items involved.
 */
package com.lordalia.dd.bean;

import java.util.List;

public class RefundDetailsBean {

    /**
     * refund_id : 9
     * out_refund_no : 20181221162607733
     * order_id : 113
     * status : 0
     * estimate_time : 2018-12-24 16:26:07
     * success_time : 0000-00-00 00:00:00
     * refund_fee : 2.00
     * reason : 态度问题
     * remark :
     * create_time : 2018-12-21 16:26:07
     * pics : []
     * b_pics : []
     * info : [{"order_info_id":"151","fruits_id":"13","num":"1","price":"2.00","buy_price":"2.00","vip_price":"2.00","cover":"cover_1.jpg","is_delivery":"2","arrive_time":"0000-00-00 00:00:00","name":"榴莲 猫山王","express_com":"","express_no":"","express_time":"0000-00-00 00:00:00","order_id":"113","attr":"","refund_id":"0","b_cover":"","tail_start_time":"0000-00-00 00:00:00","tail_end_time":"0000-00-00 00:00:00"}]
     */
    public String refund_id;
    public String out_refund_no;
    public String order_id;
    public String order_info_id;
    public int status;
    public String estimate_time;
    /**
     * The sample above shows success_time as an all-zero date String, so check for that before
     * parsing it.
     */
    public String success_time;
    /**
     * refund_fee is a String such as "2.00", so parse it before arithmetic.
     */
    public String refund_fee;
    public String reason;
    public String remark;
    public String create_time;
    public List<String> pics;
    public List<String> b_pics;
    public List<GoodsInfoBean> info;
}
