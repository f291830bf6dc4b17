/*
 * Binds each delivery address entry in a list row, filling in the contact name, phone number, a
 * default badge, a coloured tag label and the full address text. The row's edit icon and select
 * area are registered as child-click targets. Those clicks go to whatever item-child click
 * listener the owner of the adapter sets on it.
 */
package com.lordalia.dd.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lordalia.dd.R;
import com.lordalia.dd.bean.AreaListBean;

import java.util.List;

public class AreaListAdapter extends BaseQuickAdapter<AreaListBean.ListBean, BaseViewHolder> {
    //家
    private static final String HOME = "家";
    //公司
    private static final String COMPANY = "公司";
    //学校
    private static final String SCHOOL = "学校";

    public AreaListAdapter(int layoutResId, @Nullable List<AreaListBean.ListBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, AreaListBean.ListBean item) {
        // Rows are recycled, so each call sets every view's state again for the new item.
        helper.setText(R.id.tv_area_name, item.contact);
        helper.setText(R.id.tv_area_phone, item.phone);
        TextView tv_area_default = helper.getView(R.id.tv_area_default);
        // Only the exact string "0" hides the default badge. Any other value, such as "1", shows
        // it. is_default must be non-null, because equals is called on it.
        if (item.is_default.equals("0")) {
            tv_area_default.setVisibility(View.GONE);
        } else {
            tv_area_default.setVisibility(View.VISIBLE);
        }
        TextView tv_area_label = helper.getView(R.id.tv_area_label);
        // The label is shown only when tag is non-empty. The three known tags each pick a rounded
        // background (red, blue or orange) with white text. Any other tag text is still shown, but
        // no style is applied to it here.
        if (!TextUtils.isEmpty(item.tag)) {
            switch (item.tag) {
                case HOME:
                    tv_area_label.setBackgroundResource(R.drawable.round_rect_solid_red_20dp_bg);
                    tv_area_label.setTextColor(mContext.getResources().getColor(R.color.white));
                    break;
                case COMPANY:
                    tv_area_label.setBackgroundResource(R.drawable.round_rect_solid_blue_20dp_bg);
                    tv_area_label.setTextColor(mContext.getResources().getColor(R.color.white));
                    break;
                case SCHOOL:
                    tv_area_label.setBackgroundResource(R.drawable.round_rect_solid_orange_20dp_bg);
                    tv_area_label.setTextColor(mContext.getResources().getColor(R.color.white));
                    break;
            }
            tv_area_label.setText(item.tag);
            tv_area_label.setVisibility(View.VISIBLE);
        }else {
            tv_area_label.setVisibility(View.GONE);
        }
        // The four parts are joined with no separator. For example, province "A", city "B", county
        // "C" and address "D" give "ABCD".
        helper.setText(R.id.iv_area_meg, item.province_name + item.city_name + item.county_name + item.address);
        // Both ids are registered with the adapter's child-click mechanism, so taps on them reach
        // the adapter's item-child click listener.
        helper.addOnClickListener(R.id.iv_area_edit);
        helper.addOnClickListener(R.id.layout_select);
    }
}
