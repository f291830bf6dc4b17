/*
 * Plain holder for the first header row; update is an empty hook called on bind.
 */
package com.support.drag;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 我的项的头部,如果有需求实现编辑完成，自行继承此类即可
 */
public class MyHeaderViewHolder extends RecyclerView.ViewHolder {

    public MyHeaderViewHolder(View itemView) {
        super(itemView);
    }
    public void update(){

    }
}
