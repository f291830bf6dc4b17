/*
 * Wraps a total count and a page of BenefitFarmBean.FreeBean entries, reusing that type.
 */
package com.lordalia.dd.bean;

import java.util.List;

public class BenefitMoreBean {
    /**
     * list : [{"cover":"room_1","des":"年釜山必须到拍摄","tt_id":"1","hang_id":"1","name":"1年手机脑","energy":"18000"
     * ,"price":1666,"seed_icon":"图标"}]
     * total : 5
     */
    public int total;
    public List<BenefitFarmBean.FreeBean> list;
}
