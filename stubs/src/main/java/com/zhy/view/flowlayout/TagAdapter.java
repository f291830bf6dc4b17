package com.zhy.view.flowlayout;

import android.view.View;

import java.util.List;

/**
 * Stand-in for TagAdapter of hongyangAndroid's flowlayout (com.zhy:flowlayout-lib): makes one tag
 * view per item for a TagFlowLayout and is told when a tag is selected or deselected.
 */
public abstract class TagAdapter<T> {

    private final List<T> mTagDatas;

    /** A null list gives no tags. */
    public TagAdapter(List<T> datas) {
        mTagDatas = datas;
    }

    public int getCount() {
        return mTagDatas == null ? 0 : mTagDatas.size();
    }

    public T getItem(int position) {
        return mTagDatas.get(position);
    }

    public abstract View getView(FlowLayout parent, int position, T t);

    public void onSelected(int position, View view) {
    }

    public void unSelected(int position, View view) {
    }
}
