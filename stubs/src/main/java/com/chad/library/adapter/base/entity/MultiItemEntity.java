package com.chad.library.adapter.base.entity;

/**
 * Stand-in for MultiItemEntity of BaseRecyclerViewAdapterHelper 2.x
 * (com.github.CymChad:BaseRecyclerViewAdapterHelper): an item that names its row type.
 */
public interface MultiItemEntity {

    int getItemType();
}
