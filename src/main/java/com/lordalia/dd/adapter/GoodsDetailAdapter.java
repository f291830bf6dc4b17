/*
 * Wraps GoodsInfoBean items in BaseQuickAdapter with no per-item binding.
 */
package com.lordalia.dd.adapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lordalia.dd.bean.GoodsInfoBean;

import java.util.List;

public class GoodsDetailAdapter extends BaseQuickAdapter<GoodsInfoBean, BaseViewHolder> {
    public GoodsDetailAdapter(int layoutResId, @Nullable List<GoodsInfoBean> data) {
        super(layoutResId, data);
    }

    /**
     * Nothing is bound here, so every row stays as inflated from the layout.
     */
    @Override
    protected void convert(@NonNull BaseViewHolder helper, GoodsInfoBean item) {
    }
}
