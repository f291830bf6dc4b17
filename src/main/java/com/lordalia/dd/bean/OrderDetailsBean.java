/*
 * Holds one order's full detail: ids, money Strings, int pay_type, status and ear_status, times,
 * an AddressBean and an info list of GoodsInfoBean items. AddressBean repeats part of
 * AreaListBean.ListBean as a separate, non-Serializable type.
 */
package com.lordalia.dd.bean;

import java.util.List;

public class OrderDetailsBean {

    /**
     * order_id : 93
     * order_no : 20181214151022259
     * user_id : 695
     * address_id : 61
     * num : 1
     * express_fee : 11
     * earnest : 0
     * deduct : 0.00
     * coupon_money : 0
     * total_money : 200.00
     * pay_money : 211.00
     * pay_type : 3
     * status : 4
     * status_str : 已完成
     * create_time : 2018-12-14 15:10:23
     * pay_time : 2018-12-14 15:10:50
     * info : [{"order_info_id":"110","fruits_id":"5","num":"1","price":"200.00","buy_price":"200.00","vip_price":"0.00","cover":"cover_1.jpg","is_delivery":"2","arrive_time":"2018-12-14 17:12:10","name":"秋橙橙果苦桃子","express_com":"","express_no":"","express_time":"0000-00-00 00:00:00","order_id":"93","attr":"","refund_id":"0","b_cover":"","ear_status":0,"tail_start_time":"0000-00-00 00:00:00","tail_end_time":"0000-00-00 00:00:00"}]
     */

    public String order_id;
    public String order_no;
    public String user_id;
    public String address_id;
    public String num;
    public String express_fee;
    public String earnest;
    public String deduct;
    /**
     * Money fields are Strings, e.g. in the sample total_money "200.00" plus express_fee "11"
     * gives pay_money "211.00", so parse them before checking the sum.
     */
    public String coupon_money;
    public String total_money;
    public String pay_money;
    public int pay_type;
    /**
     * status is an int, e.g. 4 in the sample, with its text kept separately in status_str.
     */
    public int status;
    public String status_str;
    public String create_time;
    public String pay_time;
    public String des;
    public AddressBean address;
    public int catty;
    public int ear_status;

    public List<GoodsInfoBean> info;

    public static class AddressBean {


        public String address_id;
        public String contact;
        public String phone;
        public String address;
        public String province_name;
        public String city_name;
        public String county_name;
    }
}
