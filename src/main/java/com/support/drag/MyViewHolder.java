/*
 * Base holder for my items that handles their click, long click and touch. Outside edit mode, a
 * click reports the item's index to the adapter's listener. In edit mode, a click moves the item
 * to the front of the other list and, when the landing cell is on screen, runs the adapter's slide
 * animation. A long click enters edit mode and starts a drag; in edit mode, a move more than 100
 * ms after touch-down also starts one. update, onSelected and onUnselect are empty hooks for
 * subclasses.
 */
package com.support.drag;

import android.view.MotionEvent;
import android.view.View;

import androidx.core.view.MotionEventCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * 我的项的发起方，RecyclerView再拖拽移动之前必须先在onCreateViewHolder中创建View，尽量把公共的代码放到这个基类的构造函数中，就好比定义一个模板
 */
public class MyViewHolder extends RecyclerView.ViewHolder {
    //space time 0.1s
    private final long SPACE_TIME = 100;
    /**
     * The same list objects as the adapter's, so removals here change the adapter's data.
     */
    public List<DragItem> myItemList;
    public List<DragItem> otherItemList;
    private DragAdapter dragAdapter;
    private int MY_HEADER_COUNT;
    private int OTHER_HEADER_COUNT;
    public ItemTouchHelper itemTouchHelper;

    public MyViewHolder(View itemView, RecyclerView recyclerView, DragAdapter dragAdapter) {
        super(itemView);
        this.dragAdapter = dragAdapter;//外部的类不要做成单例
        MY_HEADER_COUNT = dragAdapter.MY_HEADER_COUNT;
        OTHER_HEADER_COUNT = dragAdapter.OTHER_HEADER_COUNT;
        myItemList = dragAdapter.myItemList;
        otherItemList = dragAdapter.otherItemList;
        itemTouchHelper = dragAdapter.itemTouchHelper;
        //处理点击和长按
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int adapterPosition = getAdapterPosition();
                if (dragAdapter.getCanEdit()) {
                    // Position of the first other item before the move, which is mySize + 2.
                    View cthView = recyclerView.getLayoutManager().findViewByPosition(myItemList.size() + OTHER_HEADER_COUNT);//为了算坐标
                    View ctrView = recyclerView.getLayoutManager().findViewByPosition(adapterPosition);//ctrView指的是发起点击事件的view
                    // Animates only when that cell is a laid-out child; otherwise the data moves
                    // without animation.
                    if (recyclerView.indexOfChild(cthView) >= 0) {
                        int spanCount = ((GridLayoutManager) recyclerView.getLayoutManager()).getSpanCount();
                        int toX;
                        int toY;
                        // With span 4 and 5 my items, (5 - 1) % 4 == 0: removing one item empties
                        // the last my row. The target is then the current second header's top-left
                        // (position mySize + 1) rather than the first other item's.
                        if ((myItemList.size() - MY_HEADER_COUNT) % spanCount == 0) {//往前推
                            View lc = recyclerView.getLayoutManager().findViewByPosition(myItemList.size() + OTHER_HEADER_COUNT - 1);
                            toX = lc.getLeft();
                            toY = lc.getTop();
                        } else {
                            toX = cthView.getLeft();
                            toY = cthView.getTop();
                        }
                        // The target and ctrView are read from the layout before the move; the
                        // animation then runs from the clicked view toward that point.
                        moveMyToOther(MyViewHolder.this);
                        dragAdapter.startAnimation(recyclerView, ctrView, toX, toY);
                    } else {
                        moveMyToOther(MyViewHolder.this);
                    }
                } else {
                    if (dragAdapter.onMyItemClickListener != null) {
                        // Adapter position 1 is reported as index 0.
                        dragAdapter.onMyItemClickListener.onItemClick(v, adapterPosition - MY_HEADER_COUNT);
                    }
                }
            }
        });
        itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // A long press in normal mode first turns on edit mode for all rows.
                if (!dragAdapter.getCanEdit()) {
                    dragAdapter.setCanEdit(true);
                }
                itemTouchHelper.startDrag(MyViewHolder.this);//每个View都要设置
                // Returning true keeps the click listener from also firing.
                return true;//消费掉，不让点击执行了
            }
        });
        itemView.setOnTouchListener(new View.OnTouchListener() {
            // Down time of the current gesture, kept per holder.
            long startTime;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Timing counts only in edit mode; in normal mode events go to the click and
                // long-click handlers untouched.
                if (dragAdapter.getCanEdit()) {
                    switch (MotionEventCompat.getActionMasked(event)) {
                        case MotionEvent.ACTION_DOWN:
                            startTime = System.currentTimeMillis();
                            break;
                        case MotionEvent.ACTION_MOVE:
                            //按下超过SPACE_TIME后移动即开始拖动
                            if (System.currentTimeMillis() - startTime > SPACE_TIME) {
                                itemTouchHelper.startDrag(MyViewHolder.this);
                            }
                            break;
                        case MotionEvent.ACTION_UP:
                        case MotionEvent.ACTION_CANCEL:
                            startTime = 0;
                            break;
                        default:
                            break;
                    }
                }
                return false;//让长按起效，默认是要消费的
            }
        });
    }

    /**
     * 移动指定的项,交互是我的项移动过去放在其他的头部
     *
     * @param holder
     */
    private void moveMyToOther(MyViewHolder holder) {
        // Index is the position minus 1; positions past the end of the list return early.
        int adapterPosition = holder.getAdapterPosition();
        int myClickPosition = adapterPosition - MY_HEADER_COUNT;
        //处理越界
        if (myClickPosition > myItemList.size() - 1) {
            return;
        }
        DragItem dragItem = myItemList.get(myClickPosition);
        myItemList.remove(myClickPosition);
        // Inserted at index 0, so it becomes the first other item.
        otherItemList.add(0, dragItem);
        // The target is the new first other position: with 3 my items and a click at position 2,
        // my shrinks to 2 items and the row moves from 2 to 2 + 2 = 4.
        dragAdapter.notifyItemMoved(adapterPosition, myItemList.size() + OTHER_HEADER_COUNT);
    }

    /**
     * 绑定数据时触发，对这个View进行更新
     *
     * @param dragItem
     */
    public void update(DragItem dragItem) {

    }

    /**
     * Called by ItemDragCallback when a drag begins; empty for subclasses.
     */
    public void onSelected() {

    }

    /**
     * Called by ItemDragCallback.clearView when the drag ends.
     */
    public void onUnselect() {

    }

}
