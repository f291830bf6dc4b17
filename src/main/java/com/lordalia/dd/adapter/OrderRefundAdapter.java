/*
 * Shows selectable refund reasons, binding each DesSelectBean's text and a checked or unchecked
 * icon from its isSelect flag.
 */
package com.lordalia.dd.adapter;

import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lordalia.dd.R;
import com.lordalia.dd.bean.DesSelectBean;

import java.util.List;

public class OrderRefundAdapter extends BaseQuickAdapter<DesSelectBean, BaseViewHolder> {

    public OrderRefundAdapter(int layoutResId, @Nullable List<DesSelectBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, DesSelectBean item) {
        helper.setText(R.id.tv_des, item.des);
        ImageView iv = helper.getView(R.id.iv);
        // Selection state lives on the bean, so toggling it and refreshing the item is what
        // updates the icon.
        if (item.isSelect) {
            iv.setImageResource(R.drawable.ic_select_true);
        } else {
            iv.setImageResource(R.drawable.ic_select_false);
        }
    }
}
