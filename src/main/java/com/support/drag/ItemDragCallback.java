/*
 * Drives drag-to-reorder for the grid. Drags start only from MyViewHolder through startDrag, never
 * from the helper's own long press, and swipes are off. getMovementFlags and onMove consult
 * getMyDragItem, so items with isDrag false neither move nor accept others, and an accepted move
 * is passed to DragAdapter.onItemMove. Selection and release call the holder's onSelected and
 * onUnselect hooks.
 */
package com.support.drag;

import android.util.Log;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

/**
 * 拖拽移动
 *
 * onSelectedChanged/clearView/onMove/isLongPressDragEnabled方法
 */
public class ItemDragCallback extends ItemTouchHelper.Callback {
    /**
     * 选中时通知我的项
     *
     * @param viewHolder
     * @param actionState
     */
    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // Only non-idle states notify the holder; the release is handled in clearView.
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE && viewHolder instanceof MyViewHolder) {
            ((MyViewHolder) viewHolder).onSelected();
        }
        super.onSelectedChanged(viewHolder, actionState);
    }


    /**
     * View从新放回原来的View层级下，像正常一样动画
     *
     * @param recyclerView
     * @param viewHolder
     */
    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        if (viewHolder instanceof MyViewHolder) {
            ((MyViewHolder) viewHolder).onUnselect();
        }
    }

    /**
     * 默认是长按触发，此处禁用默认行为，自定义点击与长按事件
     */
    @Override
    public boolean isLongPressDragEnabled() {
        // Turned off so that MyViewHolder's long-click and timed-touch handlers decide when
        // startDrag runs.
        return false;
    }

    /**
     * 同类型布局之间可以移动
     *
     * @param recyclerView
     * @param source
     * @param target
     * @return
     */
    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        // Types differ across sections and headers, so an item can only reorder within its own
        // section.
        if (source.getItemViewType() != target.getItemViewType()) {
            return false;
        }
        /**
         * 这里指的是只有可以拖拽的布局进行处理
         *目标最终落点
         */
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        if (adapter instanceof DragAdapter) {
            DragAdapter myAdapter = (DragAdapter) adapter;
            // Null for positions outside my items, and those are then not blocked.
            DragItem to = myAdapter.getMyDragItem(target.getAdapterPosition());
            if (to != null && !to.isDrag) {//此处引申出：不允许移动的项不要做任何动画操作
                return false;
            }
            // Success is reported after the data has moved; when the adapter is not a DragAdapter,
            // true is returned with no data change.
            myAdapter.onItemMove(source.getAdapterPosition(), target.getAdapterPosition());
        }
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {

    }

    /**
     * 禁用滑动操作
     */
    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder
            viewHolder) {
        Log.i("ZVEZDA", "-------------->" + viewHolder.getAdapterPosition());
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        if (adapter instanceof DragAdapter) {
            DragAdapter myAdapter = (DragAdapter) adapter;
            DragItem dragItem = myAdapter.getMyDragItem(viewHolder.getAdapterPosition());
            // Zero flags stop the helper from dragging this item.
            if (dragItem != null && !dragItem.isDrag) {//不允许拖拽移动直接return 0
                return 0;
            }
        }
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        int dragflag;
        // Grids allow all four directions; other layout managers allow only vertical moves.
        if (manager instanceof GridLayoutManager || manager instanceof StaggeredGridLayoutManager) {//判断是不是网格或瀑布流
            dragflag = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
        } else {
            dragflag = ItemTouchHelper.DOWN | ItemTouchHelper.UP;
        }
        // Swipe flags are 0.
        return makeMovementFlags(dragflag, 0);
    }

}
