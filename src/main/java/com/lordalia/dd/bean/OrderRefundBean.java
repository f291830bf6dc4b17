/*
 * Holds a double refund_money, a list of reason Strings, the GoodsInfoBean items involved and int
 * num and catty.
 */
package com.lordalia.dd.bean;

import java.util.List;

public class OrderRefundBean {

    /**
     * num : 1
     * refund_money : 131
     * reason : ["协商后退款（物流无变化）","物流无变化已退款","求商家宽容","仓库发错货","配送延迟无法收到","快递有问题","收到不喜欢","买错/多买/不想要","其他"]
     * info : [{"order_info_id":"1","fruits_id":"1","num":"1","price":"1.00","buy_price":"669.00","vip_price":"600.00","cover":"cover_1.jpg"}]
     */
    public double refund_money;
    public List<String> reason;
    public List<GoodsInfoBean> info;
    public int num;
    public int catty;
}
