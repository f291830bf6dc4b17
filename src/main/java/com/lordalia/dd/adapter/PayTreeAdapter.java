/*
 * Lists purchasable seed items, each with its icon loaded from seed_icon, its name and its price
 * prefixed by a yuan sign.
 */
package com.lordalia.dd.adapter;

import android.net.Uri;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.lordalia.dd.R;
import com.lordalia.dd.bean.BenefitFarmBean;

import java.util.List;

public class PayTreeAdapter extends BaseQuickAdapter<BenefitFarmBean.FreeBean, BaseViewHolder> {

    public PayTreeAdapter(int layoutResId, @Nullable List<BenefitFarmBean.FreeBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, BenefitFarmBean.FreeBean item) {
        SimpleDraweeView sdv_goods_img = helper.getView(R.id.iv_goods_img);
        sdv_goods_img.setImageURI(Uri.parse(item.seed_icon));
        helper.setText(R.id.tv_name, item.name);
        // The price is concatenated as given, so any rounding or decimal formatting must already
        // be in the bean value.
        helper.setText(R.id.tv_price, "¥ " + item.price);
    }
}
