/*
 * Binds recommended goods on a fruit details screen, one CommonBean per row: cover image, name,
 * title and member price.
 */
package com.lordalia.dd.adapter;

import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.lordalia.dd.R;
import com.lordalia.dd.bean.CommonBean;

import java.util.List;

public class FruitDetailsRecommendAdapter extends BaseQuickAdapter<CommonBean, BaseViewHolder> {

    public FruitDetailsRecommendAdapter(int layoutResId, @Nullable List<CommonBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, CommonBean item) {

        SimpleDraweeView ivImg = helper.getView(R.id.iv_goods_img);
        ivImg.setImageURI(Uri.parse(item.cover));

        helper.setText(R.id.tv_goods_name, item.name);

        helper.setText(R.id.tv_goods_meg, item.title);

        // Only vip_price is shown, prefixed with the yuan sign, and the value is concatenated
        // without any formatting.
        helper.setText(R.id.tv_goods_one_price, "¥" + item.vip_price);
    }
}
