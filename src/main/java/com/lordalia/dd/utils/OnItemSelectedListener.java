package com.lordalia.dd.utils;

import android.view.View;

/**
 * Item选中接口
 */
public interface OnItemSelectedListener {
    /**
     * @param v
     */
    void selected(int type, View v);
}
