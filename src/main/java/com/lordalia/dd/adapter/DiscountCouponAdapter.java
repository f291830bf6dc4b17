/*
 * Binds a coupon row with its title and amount, and shows either a "get" control or an "already
 * got" marker depending on whether the coupon has been claimed. The whole row and the status area
 * are registered for child clicks.
 */
package com.lordalia.dd.adapter;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lordalia.dd.R;
import com.lordalia.dd.bean.OrderConfirmBean;

import java.util.List;

public class DiscountCouponAdapter extends BaseQuickAdapter<OrderConfirmBean.CouponsBean, BaseViewHolder> {
    public DiscountCouponAdapter(int layoutResId, @Nullable List<OrderConfirmBean.CouponsBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, OrderConfirmBean.CouponsBean item) {
        helper.setText(R.id.tv_discount_coupon_title, item.title);
        helper.setText(R.id.tv_discount_coupon_price, "¥" + item.coupon);
        // Only is_get equal to 1 counts as claimed. In this library, setGone with false hides a
        // view completely, and setVisible with true shows it. So exactly one of the two markers is
        // visible.
        if (item.is_get == 1) {
            helper.setGone(R.id.tv_discount_coupon_get, false);
            helper.setVisible(R.id.tv_discount_coupon_already, true);
        } else {
            helper.setGone(R.id.tv_discount_coupon_already, false);
            helper.setVisible(R.id.tv_discount_coupon_get, true);
        }
        helper.addOnClickListener(R.id.layout);
        helper.addOnClickListener(R.id.layout_discount_coupon_status);
    }
}
