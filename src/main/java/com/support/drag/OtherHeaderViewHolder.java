/*
 * Plain holder for the second header row; update is an empty bind hook.
 */
package com.support.drag;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 其他项的头部类
 */
public class OtherHeaderViewHolder extends RecyclerView.ViewHolder {

    public OtherHeaderViewHolder(View itemView) {
        super(itemView);
    }

    public void update() {

    }
}
