/*
 * Binds a farm card with cover, name, crop, address and view and pick counts. It turns the
 * distance string into display text: "未知" for 0, meters below 1000, and whole kilometres above
 * that.
 */
package com.lordalia.dd.adapter;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.lordalia.dd.R;
import com.lordalia.dd.bean.FarmBean;

import java.util.List;

public class FarmAdapter extends BaseQuickAdapter<FarmBean.ListBean, BaseViewHolder> {
    public FarmAdapter(int layoutResId, @Nullable List<FarmBean.ListBean> data) {
        super(layoutResId, data);
    }


    @Override
    protected void convert(BaseViewHolder helper, FarmBean.ListBean item) {
        SimpleDraweeView iv = helper.getView(R.id.iv_farm_img);
        iv.setImageURI(item.cover);
        helper.setText(R.id.tv_farm_name, item.name);
        helper.setText(R.id.tv_farm_label, item.sow);
        helper.setText(R.id.tv_farm_area, item.address);
        helper.setText(R.id.tv_farm_swatch, item.view_num + "次");
        // distance must be a numeric string, or Double.valueOf throws NumberFormatException.
        double distance = Double.valueOf(item.distance);
        // Below 1000 the original string is shown in meters, for example "350" gives "350米". An
        // exact 0 gives "未知".
        if (distance < 1000) {
            if (distance == 0) {
                helper.setText(R.id.tv_farm_Km, "未知");
            } else {
                helper.setText(R.id.tv_farm_Km, item.distance + "米");
            }
        } else {
            // Kilometres are truncated, not rounded. For example, 2500 gives 2500 / 1000 = 2, so
            // "2公里".
            helper.setText(R.id.tv_farm_Km, ((int) distance) / 1000 + "公里");
        }
        helper.setText(R.id.tv_farm_pick, item.pick_num + "人采摘");
    }
}
