/*
 * Binds favourite entries in a list. Selection icons are shown only in edit mode, and each icon
 * reflects the item's own isSelect flag. The type field switches the lower text between an address
 * (type 1) and member price plus struck-through original price (any other value, including the
 * default 0).
 */
package com.lordalia.dd.adapter;

import android.graphics.Paint;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.lordalia.dd.R;
import com.lordalia.dd.bean.CollectListBean;

import java.util.List;

public class CollectAdapter extends BaseQuickAdapter<CollectListBean.ListBean, BaseViewHolder> {
    /**
     * Edit mode is shared by all rows; it is changed only through setEditData.
     */
    private boolean isEdit;
    private int type;

    public CollectAdapter(int layoutResId, @Nullable List<CollectListBean.ListBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, CollectListBean.ListBean item) {
        ImageView iv_select = helper.getView(R.id.iv_select);
        if (isEdit) {
            iv_select.setVisibility(View.VISIBLE);
        } else {
            iv_select.setVisibility(View.GONE);
        }
        // The icon is set even when hidden, so it is already correct when edit mode is turned on.
        if (item.isSelect) {
            iv_select.setImageResource(R.drawable.ic_select_true);
        } else {
            iv_select.setImageResource(R.drawable.ic_select_false);
        }
        SimpleDraweeView iv_photo = helper.getView(R.id.iv_photo);
        iv_photo.setImageURI(Uri.parse(item.cover));
        helper.setText(R.id.tv_name, item.name);
        helper.setText(R.id.tv_meg, item.des);
        // In price mode, tv_address holds the member price and tv_price holds the original price.
        if (type == 1) {
            helper.setText(R.id.tv_address, "地址：" + item.address);
            helper.setText(R.id.tv_price, "");
        } else {
            helper.setText(R.id.tv_address, "¥" + item.vip_price);
            TextView tv_price = helper.getView(R.id.tv_price);
            tv_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            tv_price.setText("原价：¥ " + item.price);
        }
    }

    /**
     * Calling notifyDataSetChanged rebinds every visible row, so the selection icons appear or
     * disappear at once.
     */
    public void setEditData(boolean edit) {
        isEdit = edit;
        notifyDataSetChanged();
    }

    /**
     * Unlike setEditData, this does not refresh rows, so the type takes effect only on rows bound
     * after the call.
     */
    public void setType(int type) {
        this.type = type;
    }
}
