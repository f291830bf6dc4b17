/*
 * Serializable per-item record shared by OrderBean, OrderDetailsBean, OrderRefundBean and
 * RefundDetailsBean, combining item, price, delivery, express and refund fields.
 */
package com.lordalia.dd.bean;

import java.io.Serializable;

public class GoodsInfoBean implements Serializable {

    /**
     * refund_status is the only int; every other field, prices and times included, is a String.
     */
    public int refund_status;
    public String refund_success_time;
    public String is_delivery;
    public String express_time;
    public String express_com;
    public String express_no;
    public String arrive_time;
    public String tail_start_time;
    public String order_info_id;
    public String order_id;

    public String fruits_id;
    public String name;
    public String cover;
    public String b_cover;
    public String des;
    public String price;
    public String vip_price;
    public String num;
    public String buy_price;
    public String attr;
    public String refund_time;
    public String refund_id;
    public String tail_end_time;
    public String unit;
}
