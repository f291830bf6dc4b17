/*
 * getItemOffsets reserves a gap after each item and onDraw fills that same gap with a line; both
 * use size and the orientation given at construction. onDraw runs before the items are drawn, so
 * the lines sit beneath them.
 */
package com.lordalia.dd.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A 1 dp light gray line after each item: below it in a vertical list (orientation 1), right of
 * it in a horizontal one (0).
 */
public class MyItemDecoration extends RecyclerView.ItemDecoration {

    private final int orientation;
    private final int size;
    private final Paint paint = new Paint();

    public MyItemDecoration(Context context, int orientation) {
        this.orientation = orientation;
        // The density rounded, and never under 1 px: density 2.75 gives 3 px, density 0.75 gives 1
        // px.
        size = Math.max(1, Math.round(context.getResources().getDisplayMetrics().density));
        paint.setColor(0xFFEEEEEE);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        // Any value other than VERTICAL is handled as horizontal.
        if (orientation == RecyclerView.VERTICAL) {
            outRect.set(0, 0, 0, size);
        } else {
            outRect.set(0, 0, size, 0);
        }
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (orientation == RecyclerView.VERTICAL) {
                // The rect spans the child's laid-out edges and exactly covers the gap that
                // getItemOffsets reserved.
                c.drawRect(child.getLeft(), child.getBottom(), child.getRight(), child.getBottom() + size, paint);
            } else {
                c.drawRect(child.getRight(), child.getTop(), child.getRight() + size, child.getBottom(), paint);
            }
        }
    }
}
