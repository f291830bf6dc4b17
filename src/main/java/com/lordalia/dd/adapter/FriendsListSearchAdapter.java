package com.lordalia.dd.adapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lordalia.dd.bean.FriendsListSearchBean;

import java.util.List;

/**
 * Search result rows with no per-item binding.
 */
public class FriendsListSearchAdapter extends BaseQuickAdapter<FriendsListSearchBean, BaseViewHolder> {


    public FriendsListSearchAdapter(int layoutResId, @Nullable List<FriendsListSearchBean> data) {
        super(layoutResId, data);
    }

    /**
     * Empty, so every row shows the item layout exactly as inflated.
     */
    @Override
    protected void convert(@NonNull BaseViewHolder helper, FriendsListSearchBean item) {
    }
}
