/*
 * Binds a fruit product cell. It loads the cover image, shows the regular price struck through and
 * shows the member price next to it. Both prices are shown as they are, with no currency prefix
 * added.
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

public class BenefitFruitsAdapter extends BaseQuickAdapter<CommonBean, BaseViewHolder> {
    public BenefitFruitsAdapter(int layoutResId, @Nullable List<CommonBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, CommonBean item) {
        SimpleDraweeView iv_goods_img = helper.getView(R.id.iv_goods_img);
        iv_goods_img.setImageURI(Uri.parse(item.cover));
        TextView tv_goods_meg = helper.getView(R.id.tv_goods_meg);
        // Setting the paint flags replaces every existing flag, leaving strike-through plus
        // anti-aliasing on the old-price text.
        tv_goods_meg.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        tv_goods_meg.setText(item.price);
        helper.setText(R.id.tv_goods_one_price, item.vip_price);
    }
}
