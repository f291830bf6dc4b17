package com.lordalia.dd.utils;

import android.view.View;

/**
 * Item点击接口
 */
public interface OnItemClickListener {
    /**
     * @param v
     */
    void onItemClick(int type, View v);
}
