/*
 * Holds a String total and a page of orders, each with money Strings, int status fields and an
 * info list of GoodsInfoBean items.
 */
package com.lordalia.dd.bean;

import java.util.List;

public class OrderBean {

    /**
     * total : 1
     * list : [{"order_id":"96","order_no":"20181214164748174","user_id":"693","is_delete":"2","is_delivery":"2","status":"0","num":"1","express_fee":"11","pay_money":"50","pay_type":"3","create_time":"2018-12-14 16:50:58","is_del":"0","order_status":"0","order_str":"已取消"}]
     */

    public String total;
    public List<ListBean> list;

    public static class ListBean {

        public String order_id;
        public String order_no;
        public String user_id;
        public String num;
        public String express_fee;
        public String earnest;
        public String deduct;
        public String coupon_money;
        public String total_money;
        /**
         * Money fields are Strings, e.g. pay_money "50" and express_fee "11" in the sample, so
         * parse them before summing.
         */
        public String pay_money;
        public List<GoodsInfoBean> info;
        public int catty;
        /**
         * status and ear_status are ints, with status_str kept as a separate String beside them.
         */
        public int status;
        public int ear_status;
        public String status_str;
    }
}
