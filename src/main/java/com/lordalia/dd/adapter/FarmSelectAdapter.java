/*
 * Binds one farm per row of a pick list: a check mark shown only on the selected farm, the cover
 * image, a distance label, the name and an address line. The distance label depends on the size of
 * the value: 0 shows the unknown text, smaller values show metres and larger ones show whole
 * kilometres.
 */
package com.lordalia.dd.adapter;

import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.lordalia.dd.R;
import com.lordalia.dd.bean.FarmSelectBean;

import java.util.List;

public class FarmSelectAdapter extends BaseQuickAdapter<FarmSelectBean.ListBean, BaseViewHolder> {

    public FarmSelectAdapter(int layoutResId, @Nullable List<FarmSelectBean.ListBean> data) {
        super(layoutResId, data);
    }

    /**
     * Every view is set on each bind, because BaseQuickAdapter reuses row views and values from
     * the previous farm would otherwise remain.
     */
    @Override
    protected void convert(@NonNull BaseViewHolder helper, FarmSelectBean.ListBean item) {

        ImageView ivSelect = helper.getView(R.id.iv_select);
        // INVISIBLE rather than GONE keeps the check mark's space, so the row layout stays the
        // same whether or not the farm is selected.
        if (item.isSelect) {
            ivSelect.setVisibility(View.VISIBLE);
        }else {
            ivSelect.setVisibility(View.INVISIBLE);
        }
        SimpleDraweeView ivFarm = helper.getView(R.id.iv_farm);
        ivFarm.setImageURI(Uri.parse(item.cover));

        TextView tvKm = helper.getView(R.id.tv_farm_km);
        // Any value below 1000 other than 0, including a negative one, is shown in metres.
        if (item.distance < 1000) {
            if (item.distance == 0) {
                tvKm.setText("未知");
            }else {
                tvKm.setText(item.distance + "米");
            }
        }else {
            // The division truncates toward whole kilometres, so 2500 is shown as 2 and 1999 as 1.
            tvKm.setText((int) (item.distance / 1000) + "公里");
        }
        
        helper.setText(R.id.tv_farm_name, item.name);
        helper.setText(R.id.tv_farm_area, "地址：" + item.address);
    }
}
