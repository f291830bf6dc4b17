/*
 * Reports when scrolling stops at either end of a list. On idle with children attached, onPullUp
 * runs if the last fully visible item is the adapter's last position. Otherwise onPullDown runs if
 * the first fully visible item is position 0. Both hooks do nothing here. The cast needs a
 * LinearLayoutManager or a subclass of it.
 */
package com.support.adapter;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class OnDataScrollListener extends RecyclerView.OnScrollListener {

    @Override
    public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        int total = recyclerView.getAdapter().getItemCount() - 1;

        int firstPosition = layoutManager.findFirstCompletelyVisibleItemPosition();
        int lastPosition = layoutManager.findLastCompletelyVisibleItemPosition();
        int childCount = recyclerView.getChildCount();
        if (newState == RecyclerView.SCROLL_STATE_IDLE && childCount > 0) {
            //判断是否滚动到底
            if (lastPosition == total) {
                onPullUp();
            } else if (firstPosition == 0) {
                onPullDown();
            }
        }
    }


    public void onPullDown() {

    }

    public void onPullUp() {

    }
}
