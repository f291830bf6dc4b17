/*
 * Holds one header or footer view; update() runs on each bind and does nothing unless a subclass
 * overrides it.
 */
package com.support.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class EdgeViewHolder extends RecyclerView.ViewHolder{

    public EdgeViewHolder(View itemView) {
        super(itemView);
    }

    public void update(){

    }
}
