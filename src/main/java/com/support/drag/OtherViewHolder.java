/*
 * Base holder for other items. In edit mode, a click removes the item from the other list, marks
 * it editable, appends it to my items and notifies the move. Before the move, it works out the
 * landing cell's coordinates from the last my item or the second header and logs them. One case
 * defers the move by ANIM_TIME through a Handler, and clicks outside edit mode do nothing. update
 * is an empty bind hook.
 */
package com.support.drag;

import android.os.Handler;
import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * 其他项的执行方，RecyclerView再拖拽移动之前必须先在onCreateViewHolder中创建View，尽量把公共的代码放到这个基类的构造函数中，就好比定义一个模板
 */
public class OtherViewHolder extends RecyclerView.ViewHolder {
    /**
     * The same list objects as the adapter's.
     */
    public List<DragItem> myItemList;
    public List<DragItem> otherItemList;
    private int MY_HEADER_COUNT;
    private int OTHER_HEADER_COUNT;
    private long ANIM_TIME;
    private DragAdapter dragAdapter;

    public OtherViewHolder(View itemView, RecyclerView recyclerView, DragAdapter dragAdapter) {
        super(itemView);
        this.dragAdapter = dragAdapter;//外部的类不要做成单例
        MY_HEADER_COUNT = dragAdapter.MY_HEADER_COUNT;
        OTHER_HEADER_COUNT = dragAdapter.OTHER_HEADER_COUNT;
        ANIM_TIME = dragAdapter.ANIM_TIME;
        myItemList = dragAdapter.myItemList;
        otherItemList = dragAdapter.otherItemList;
        //处理点击
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No action outside edit mode.
                if (!dragAdapter.getCanEdit()) {
                    return;
                }
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                int adapterPosition = getAdapterPosition();
                layoutManager.findViewByPosition(adapterPosition);
                // The last my item sits at position mySize.
                View lc = layoutManager.findViewByPosition(myItemList.size() - 1 + MY_HEADER_COUNT);//为了算坐标，取我的项的最后一个
                // When that view is not a laid-out child, the item moves with no coordinate work.
                if (recyclerView.indexOfChild(lc) >= 0) {
                    int toX;//最终移动过去的X坐标，如果小窗口动画从这个位置直接出现那么动画就衔接上了
                    int toY;
                    toX = lc.getLeft();
                    toY = lc.getTop();

                    // Position of the second header before the move, which is mySize + 1.
                    int move = myItemList.size() - 1 + OTHER_HEADER_COUNT;
                    GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
                    int spanCount = gridLayoutManager.getSpanCount();
                    // True when mySize is a multiple of the span count: with span 4 and 4 my
                    // items, (5 - 1) % 4 == 0, so the new item starts a row and the target is the
                    // header's current top-left.
                    if ((move - MY_HEADER_COUNT) % spanCount == 0) {//往下推数据
                        View VMove = layoutManager.findViewByPosition(move);
                        toX = VMove.getLeft();
                        toY = VMove.getTop();
                    } else {//正常添加的时候X坐标增加1个宽度
                        // Otherwise the new item lands one cell to the right of the last my item.
                        toX = toX + lc.getWidth();
                        int lastVisibleItemPosition = gridLayoutManager.findLastVisibleItemPosition();
                        int count = dragAdapter.getItemCount() - 1;
                        // Applies only when the last row is visible.
                        if (lastVisibleItemPosition == count) {
                            // The left side is the last other item's index; when it is a multiple
                            // of the span, that item sits alone in its row, so one fewer other
                            // item removes that row.
                            if ((count - myItemList.size() - OTHER_HEADER_COUNT) % spanCount == 0) {
                                int firstVisibleItemPosition = gridLayoutManager.findFirstVisibleItemPosition();
                                if (firstVisibleItemPosition == 0) {
                                    //第一项未完全可见时修正Y坐标
                                    if (gridLayoutManager.findFirstCompletelyVisibleItemPosition() == 0) {
                                    } else {
                                        View child = recyclerView.getChildAt(0);
                                        // The first row is partly scrolled out, so Y is shifted by
                                        // the first child's top plus the top padding.
                                        toY = toY - (child.getTop() + recyclerView.getPaddingTop());
                                    }
                                } else {
                                    // Otherwise Y moves down by one item height.
                                    toY = toY +=lc.getHeight();
                                }
                            }
                        }
                    }

                    // Deferred when the clicked item is the last visible one, is not at a row
                    // start, and the new my item does not start a row; in every other case the
                    // item moves now.
                    if (adapterPosition == gridLayoutManager.findLastVisibleItemPosition()
                            && (adapterPosition - myItemList.size() - OTHER_HEADER_COUNT) % spanCount != 0
                            && (move - MY_HEADER_COUNT) % spanCount != 0) {
                        moveOtherToMyWithDelay(OtherViewHolder.this);
                    } else {
                        moveOtherToMy(OtherViewHolder.this);
                    }
                    Log.e("DragDemo", "targetX:" + toX);
                    Log.e("DragDemo", "targetY:" + toY);
                } else {
                    moveOtherToMy(OtherViewHolder.this);
                }
            }
        });
    }

    /**
     * 并且延迟
     *
     * @param otherViewHolder
     */
    public void moveOtherToMyWithDelay(OtherViewHolder otherViewHolder) {
        // The data change and the notify both wait ANIM_TIME ms, so the lists and the shown rows
        // stay in step.
        //此处应该等待动画完成之后添加notify数据刷新视图。动画加稍微延迟,应该等待自定义动画完成回调
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The position is read when the runnable runs, not at click time.
                int position = processItemRemoveAdd(otherViewHolder);
                if (position == -1) {
                    return;
                }
                // The same target as in moveOtherToMy.
                dragAdapter.notifyItemMoved(position, myItemList.size() - 1 + MY_HEADER_COUNT);
            }
        }, ANIM_TIME);
    }

    private int processItemRemoveAdd(OtherViewHolder otherViewHolder) {

        int adapterPosition = otherViewHolder.getAdapterPosition();
        // With 3 my items, position 6 gives index 6 - 3 - 2 = 1.
        int linearIndex = adapterPosition - myItemList.size() - OTHER_HEADER_COUNT;
        //处理越界
        if (linearIndex < 0 || linearIndex > otherItemList.size() - 1) {
            // A return of -1 tells callers to skip the notify.
            return -1;
        }
        DragItem item = otherItemList.get(linearIndex);
        // Set to true as the item joins my items.
        item.isEdit = true;
        otherItemList.remove(linearIndex);
        myItemList.add(item);
        // Returns the position before removal, which is the move's source.
        return adapterPosition;
    }


    /**
     * 移动指定的项,交互是其他的项移动过去放在我的项的尾部
     *
     * @param otherViewHolder
     */
    public void moveOtherToMy(OtherViewHolder otherViewHolder) {
        int position = processItemRemoveAdd(otherViewHolder);
        if (position == -1) {
            return;
        }
        // Moves to the new last my position: with 3 my items, clicking position 6 appends a fourth
        // item, and the move goes from 6 to 4 - 1 + 1 = 4.
        dragAdapter.notifyItemMoved(position, myItemList.size() - 1 + MY_HEADER_COUNT);
    }

    /**
     * 绑定数据时触发，对这个View进行更新
     *
     * @param dragItem
     */
    public void update(DragItem dragItem) {

    }


}
