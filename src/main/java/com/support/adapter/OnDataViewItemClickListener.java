/*
 * Callback receiving a clicked item view and an int position.
 */
package com.support.adapter;

import android.view.View;

public interface OnDataViewItemClickListener {
    void onDataViewItemClick(View view, int position);
}
