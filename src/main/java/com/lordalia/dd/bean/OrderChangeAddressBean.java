/*
 * Holds one order with its money fields, an AreaListBean.ListBean address and an info list of
 * InfoBean items. InfoBean holds a subset of GoodsInfoBean's fields as its own type, so lists of
 * the two can't be mixed.
 */
package com.lordalia.dd.bean;

import java.util.List;

public class OrderChangeAddressBean {

    /**
     * order_id : 89
     * order_no : 20181214141418389
     * user_id : 693
     * num : 1
     * express_fee : 0
     * total_money : 20
     * coupon_money : 0
     * deduct : 0
     * pay_money : 20
     * pay_type : 0
     * status : 0
     * des : 退货可以
     * express :
     * distribute :
     * address_id : 62
     * info : [{"order_info_id":"115","fruits_id":"12","num":"1","price":"20","buy_price":"20","vip_price":"20","cover":"cover_1.jpg","is_delivery":"2","arrive_time":"0000-00-00 00:00:00","name":"榴莲 泰国黄河果果","express_com":"","express_no":"","express_time":"0000-00-00 00:00:00","order_id":"89","attr":"","refund_id":"0","b_cover":""}]
     */

    public String order_id;
    public String order_no;
    public String user_id;
    public String address_id;
    public String num;
    /**
     * Money values arrive as text, e.g. total_money "20" and pay_money "20" in the sample, so
     * parse them before arithmetic.
     */
    public String express_fee;
    public String total_money;
    public String coupon_money;
    public String deduct;
    public String pay_money;
    public String pay_type;
    /**
     * status and pay_type are Strings here but ints in OrderDetailsBean, so code shared between
     * the two needs parsing.
     */
    public String status;
    public String des;
    public String express;
    public String distribute;
    public String pay_time;
    /**
     * address reuses the saved-address shape from AreaListBean.ListBean, while address_id holds
     * only the id.
     */
    public AreaListBean.ListBean address;
    public int catty;
    public List<InfoBean> info;

    public static class InfoBean {

        public String order_info_id;
        public String fruits_id;
        public String num;
        public String price;
        public String buy_price;
        public String vip_price;
        public String cover;
        public String is_delivery;
        /**
         * The sample above shows arrive_time and express_time as an all-zero date String rather
         * than null; check for that before parsing.
         */
        public String arrive_time;
        public String name;
        public String express_com;
        public String express_no;
        public String express_time;
        public String order_id;
        public String attr;
        public String refund_id;
        public String b_cover;
    }
}
