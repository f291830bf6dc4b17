/*
 * Lays two item lists out as one grid with two header rows. Adapter position 0 is the first
 * header, positions 1 to myItemList.size() are my items, the next position is the second header,
 * and the rest are other items. Subclasses supply the four holder kinds, and those holders and
 * ItemDragCallback edit the same public lists, then call onItemMove, notifyItemMoved or
 * startAnimation. setCanEdit switches edit mode, updates the isEdit flag of draggable items and
 * rebinds every row. startAnimation slides a bitmap copy of an item to a target point while the
 * real view is hidden.
 */
package com.support.drag;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * 拖拽移动
 * <p>
 * 设置CanEdit可以触发编辑模式，此状态下可以长按、点击拖动到下面。
 */
public abstract class DragAdapter<T extends DragItem> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Rows before the first my item; subtracting it turns an adapter position into a myItemList
     * index.
     */
    public final int MY_HEADER_COUNT = 1;//常驻
    /**
     * Rows before the first other item, both headers counted: with 3 my items, other index 0 sits
     * at position 3 + 2 = 5.
     */
    public final int OTHER_HEADER_COUNT = 2;//常驻
    /**
     * The holders copy these references and remove or add items directly, so each such change must
     * be followed by a notify call here.
     */
    public List<T> myItemList;
    public List<T> otherItemList;
    /**
     * Taken from the DragView; holders call startDrag on it.
     */
    public ItemTouchHelper itemTouchHelper;
    public OnMyItemClickListener onMyItemClickListener;
    /**
     * Edit mode flag; holders read it to choose between the click callback and moving the item.
     */
    private boolean isCanEdit;
    private OnEditChangedListener onEditChangedListener;

    public DragAdapter(DragView dragView, List<T> myItemList, List<T> otherItemList) {
        this.itemTouchHelper = dragView.getItemTouchHelper();
        this.myItemList = myItemList;
        this.otherItemList = otherItemList;

    }

    /**
     * Returns the my item at an adapter position, or null for the first header and for any
     * position past my items; ItemDragCallback treats null as draggable.
     */
    public DragItem getMyDragItem(int position) {
        position--;//减去头部
        if (myItemList != null && position >= 0 && myItemList.size() > position) {
            return myItemList.get(position);
        }
        return null;
    }

    @Override
    public int getItemViewType(int position) {
        // The type constant MY_HEADER (0) is compared as a position, since the first header always
        // sits at 0. With 3 my items: 0 is the first header, 1-3 are my items, 4 is the second
        // header, 5 and on are other items.
        if (position == DragItemType.MY_HEADER) {
            return DragItemType.MY_HEADER;
        } else if (position == myItemList.size() + MY_HEADER_COUNT) {
            return DragItemType.OTHER_HEADER;
        } else if (position > DragItemType.MY_HEADER && position < myItemList.size() + MY_HEADER_COUNT) {
            return DragItemType.MY;
        } else {
            return DragItemType.OTHER;
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Unknown types fall through to null.
        switch (viewType) {
            case DragItemType.MY_HEADER:
                return getMyHeaderViewHolder(parent);
            case DragItemType.MY:
                return getMyViewHolder(parent);
            case DragItemType.OTHER_HEADER:
                return getOtherHeaderViewHolder(parent);
            case DragItemType.OTHER:
                return getOtherViewHolder(parent);
            default:
                break;
        }
        return null;
    }

    /**
     * 子类方便扩展，不使用模板方法，不绑定布局，灵活使用
     */
    protected abstract MyHeaderViewHolder getMyHeaderViewHolder(ViewGroup viewGroup);

    protected abstract MyViewHolder getMyViewHolder(ViewGroup viewGroup);

    protected abstract OtherHeaderViewHolder getOtherHeaderViewHolder(ViewGroup viewGroup);

    protected abstract OtherViewHolder getOtherViewHolder(ViewGroup viewGroup);

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof MyHeaderViewHolder) {
            ((MyHeaderViewHolder) holder).update();
        } else if (holder instanceof MyViewHolder) {
            // Position 1 maps to index 0.
            T dragItem = myItemList.get(position - MY_HEADER_COUNT);
            ((MyViewHolder) holder).update(dragItem);
        } else if (holder instanceof OtherHeaderViewHolder) {
            ((OtherHeaderViewHolder) holder).update();
        } else if (holder instanceof OtherViewHolder) {
            // With 3 my items, position 5 maps to index 5 - 3 - 2 = 0.
            T dragItem = otherItemList.get(position - myItemList.size() - OTHER_HEADER_COUNT);
            ((OtherViewHolder) holder).update(dragItem);
        }
    }

    @Override
    public int getItemCount() {
        // Two headers plus both lists, so empty lists still give two header rows.
        return myItemList.size() + otherItemList.size() + OTHER_HEADER_COUNT;
    }

    /**
     * 动画
     *
     * @param ctrView 哪一个item发起了动画
     * @param startX  移动到的目标X坐标
     * @param startY  移动到的目标Y坐标
     */
    public void startAnimation(RecyclerView recyclerView, View ctrView, float startX, float startY) {
        // The copy is added to the RecyclerView's parent, so that parent must be a ViewGroup or
        // this cast throws.
        ViewGroup viewGroup = (ViewGroup) recyclerView.getParent();//使用匿名内敛类就不用传参了,注意坐标!

        ImageView iv = addMirrorView(viewGroup, recyclerView, ctrView);//返回 一个小窗口view用于动画
        // The animation moves by a delta from the item's own place: an item at left 300 sent to x
        // 0 gets offsetX -300.
        float offsetX = startX - ctrView.getLeft();
        float offsetY = startY - ctrView.getTop();
        TranslateAnimation translateAnimator = getTranslateAnimator(offsetX, offsetY);
        // Hides the real view so only the moving copy shows; the end callback makes it visible
        // again.
        ctrView.setVisibility(View.INVISIBLE);
        iv.startAnimation(translateAnimator);
        translateAnimator.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {// 动画结束时在父布局中删除浮动窗口
                // Removing the copy also ends its fill-after hold; the real view is re-shown only
                // if it is still hidden.
                viewGroup.removeView(iv);
                if (ctrView.getVisibility() == View.INVISIBLE) {
                    ctrView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

    }

    /**
     * 添加浮动窗口
     */
    private ImageView addMirrorView(ViewGroup parentLayout, RecyclerView recyclerView, View view) {

        // The drawing cache is rebuilt so the snapshot shows the current state, then disabled
        // again once the bitmap has been copied out.
        view.destroyDrawingCache();
        view.setDrawingCacheEnabled(true);
        ImageView mirrorView = new ImageView(recyclerView.getContext());//创建mirrorView的参数，recyclerview和mContext一样，获取这个view的上下文
        Bitmap bitmap = Bitmap.createBitmap(view.getDrawingCache());//将view的视图转为一个bitmap
        mirrorView.setImageBitmap(bitmap);
        view.setDrawingCacheEnabled(false);
        int[] locations = new int[2];
        view.getLocationOnScreen(locations);//获取点击item在屏幕中的位置
        int[] parentLocation = new int[2];
        recyclerView.getLocationOnScreen(parentLocation);//获取recyclerView在屏幕中的位置
        // Sized to the snapshot.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(bitmap.getWidth(), bitmap.getHeight());
        // The left and top margins are the item's X and Y measured from the RecyclerView's left
        // and top on screen.
        layoutParams.setMargins(locations[0] - parentLocation[0], locations[1] - parentLocation[1], 0, 0);
        parentLayout.addView(mirrorView, layoutParams);
        return mirrorView;
    }

    /**
     * 创建平移动画
     */
    private TranslateAnimation getTranslateAnimator(float toX, float toY) {
        // Starts at the view's own place (0 relative to self) and ends at the given absolute
        // delta.
        TranslateAnimation translateAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0, Animation.ABSOLUTE, toX,
                Animation.RELATIVE_TO_SELF, 0, Animation.ABSOLUTE, toY);
        translateAnimation.setDuration(ANIM_TIME);
        // Keeps the copy at its target until onAnimationEnd removes it.
        translateAnimation.setFillAfter(true);
        return translateAnimation;
    }


    /**
     * 移动过程，修改数据源，再notify
     */
    public void onItemMove(int fromPosition, int toPosition) {
        //减去头部
        DragItem dragItem = myItemList.get(fromPosition - MY_HEADER_COUNT);
        // Both positions must lie in the my section, which ItemDragCallback.onMove ensures by
        // allowing only same-type moves. Moving 2 to 4 removes index 1 and reinserts it at index
        // 3.
        myItemList.remove(fromPosition - MY_HEADER_COUNT);
        myItemList.add(toPosition - MY_HEADER_COUNT, (T) dragItem);
        notifyItemMoved(fromPosition, toPosition);
    }


    /**
     * 设置是否可编辑，刷新界面数据
     */
    public void setCanEdit(boolean canEdit) {
        // The listener is told before the items change and the rows refresh.
        isCanEdit = canEdit;
        if (onEditChangedListener != null) {
            onEditChangedListener.onEditChanged(isCanEdit);
        }
        // Items with isDrag false keep their isEdit flag, in both lists.
        for (DragItem dragItem : myItemList) {
            if (dragItem.isDrag) {//仅对可拖动的设置状态
                dragItem.isEdit = canEdit;
            }
        }
        for (DragItem dragItem : otherItemList) {
            if (dragItem.isDrag) {//仅对可拖动的设置状态
                dragItem.isEdit = canEdit;
            }
        }
        // A full rebind, so each holder's update sees the new isEdit value.
        notifyDataSetChanged();
    }

    public boolean getCanEdit() {
        return isCanEdit;
    }

    public void setOnMyItemClickListener(OnMyItemClickListener onMyItemClickListener) {
        this.onMyItemClickListener = onMyItemClickListener;
    }

    public void setOnEditChangedListener(OnEditChangedListener onEditChangedListener) {
        this.onEditChangedListener = onEditChangedListener;
    }

    public interface OnEditChangedListener {
        void onEditChanged(boolean isCanEdit);
    }

    public interface OnMyItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * Length in ms of the slide animation, and also the delay OtherViewHolder uses before a
     * deferred move.
     */
    public final long ANIM_TIME = 360;
}
