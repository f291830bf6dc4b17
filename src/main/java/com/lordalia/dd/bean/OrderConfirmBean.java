/*
 * Serializable order preview combining an address, distribute and express Strings, money totals,
 * one FruitsBean item and a coupons list. Each nested type declared here, and
 * AreaListBean.ListBean, implements Serializable, so serializing the object does not fail on those
 * types.
 */
package com.lordalia.dd.bean;

import java.io.Serializable;
import java.util.List;

public class OrderConfirmBean implements Serializable {

    public AreaListBean.ListBean address;

    public String distribute;
    public String express;

    public String total_money;
    public String pay_money;

    public FruitsBean fruits;

    /**
     * This nested FruitsBean differs from the top-level FruitsBean; here attr and num are ints.
     */
    public static class FruitsBean implements Serializable {

        public String fruits_id;
        public String title;
        public String cover;
        public String sale_type;  // 1.普通售卖 2预售 3头批
        public String fa_id;
        public int attr;
        public int num;
        public String farm_id;
        public String name;
        public String price;
        public String vip_price;
        public String b_cover;
        public String unit;
    }

    public List<CouponsBean> coupons;

    public static class CouponsBean implements Serializable{
        public String coupon_id;
        public String coupon;
        public String bound;
        public String des;
        public String type;
        public String title;
        public int is_get; // 1 用户已领取 0 未领取
        public int is_check;    // 是否选中 1 选中
    }
}
