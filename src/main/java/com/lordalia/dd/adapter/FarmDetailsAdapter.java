/*
 * Binds one fruit entry on a farm detail page. It shows the cover image, name and title, plus a
 * pick-time row that appears only when the item has a start time.
 */
package com.lordalia.dd.adapter;

import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.lordalia.dd.R;
import com.lordalia.dd.bean.FarmDetailsBean;

import java.util.List;

public class FarmDetailsAdapter extends BaseQuickAdapter<FarmDetailsBean.FruitsBean, BaseViewHolder> {

    public FarmDetailsAdapter(int layoutResId, @Nullable List<FarmDetailsBean.FruitsBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, FarmDetailsBean.FruitsBean item) {
        SimpleDraweeView iv_farm_goods_img = helper.getView(R.id.iv_farm_goods_img);
        iv_farm_goods_img.setImageURI(Uri.parse(item.cover));
        TextView tv_farm_goods_days = helper.getView(R.id.tv_farm_goods_days);
        // The row is hidden when start_time is null or empty. Otherwise it is shown, and its text
        // is get_time after the "采摘时间：" label.
        if (TextUtils.isEmpty(item.start_time)) {
            tv_farm_goods_days.setVisibility(View.GONE);
        } else {
            tv_farm_goods_days.setVisibility(View.VISIBLE);
            tv_farm_goods_days.setText("采摘时间："+item.get_time);
        }

        helper.setText(R.id.tv_farm_goods_name, item.name);
        helper.setText(R.id.tv_farm_goods_content, item.title);

    }
}
