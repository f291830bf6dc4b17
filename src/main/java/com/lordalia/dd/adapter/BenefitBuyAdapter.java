/*
 * Binds a product row for a limited purchase. It loads the cover image from a URL, shows the sale
 * limit and the name, shows the original price struck through with a "原价 ¥" prefix, and shows the
 * member price with a "¥" prefix.
 */
package com.lordalia.dd.adapter;

import android.graphics.Paint;
import android.net.Uri;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.lordalia.dd.R;
import com.lordalia.dd.bean.CommonBean;

import java.util.List;

public class BenefitBuyAdapter extends BaseQuickAdapter<CommonBean, BaseViewHolder> {


    public BenefitBuyAdapter(int layoutResId, @Nullable List<CommonBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, CommonBean item) {
        SimpleDraweeView iv_goods_img = helper.getView(R.id.iv_goods_img);
        // cover is parsed as a URI string and handed to the image view, which loads it.
        iv_goods_img.setImageURI(Uri.parse(item.cover));
        helper.setText(R.id.tv_goods_num, item.sale_limit);
        helper.setText(R.id.tv_goods_buy_name, item.name);
        TextView tv_goods_buy_old_price = helper.getView(R.id.tv_goods_buy_old_price);
        // setFlags replaces the paint's whole flag set, so only strike-through and anti-aliasing
        // stay on for this text view.
        tv_goods_buy_old_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        tv_goods_buy_old_price.setText("原价 ¥" + item.price);
        helper.setText(R.id.tv_goods_buy_one_price, "¥" + item.vip_price);

    }
}
