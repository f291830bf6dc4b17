/*
 * Extends the payment library's Wechat bean with one extra String, orderString.
 */
package com.lordalia.dd.bean;

import third.payment.lib.bean.Wechat;

public class PayBean extends Wechat {

    /**
     * orderString : 阿里的充值数据，需要直接调用支付宝成功才是
     */
    public String orderString;
}
