/*
 * Binds product rows: cover image, name, description, member price, and the original price drawn
 * with a strike-through.
 */
package com.lordalia.dd.adapter;

import android.graphics.Paint;
import android.net.Uri;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.lordalia.dd.R;
import com.lordalia.dd.bean.GoodsInfoBean;

import java.util.List;

public class GoodsInfoAdapter extends BaseQuickAdapter<GoodsInfoBean, BaseViewHolder> {

    public GoodsInfoAdapter(int layoutResId, @Nullable List<GoodsInfoBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, GoodsInfoBean item) {

        SimpleDraweeView ivShop = helper.getView(R.id.iv_shop);
        ivShop.setImageURI(Uri.parse(item.cover));
        helper.setText(R.id.tv_shop_name, item.name);
        helper.setText(R.id.tv_shop_des, item.des);
        helper.setText(R.id.tv_price_vip, "¥" + item.vip_price);
        TextView tvPrice = helper.getView(R.id.tv_price);
        tvPrice.setText("原价¥" + item.price);
        // OR-ing in the strike flag keeps the paint's other flags. Setting it again on a recycled
        // row has no further effect.
        tvPrice.getPaint().setFlags(tvPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
    }
}
