/*
 * Reserves a divider's height above every item and draws a horizontal line across the list under
 * each attached child. The line is painted in onDrawOver, so it sits on top of the item views. The
 * last attached child gets no line unless isDrawLastLine is set.
 */
package com.support.adapter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.support.lib.R;

public class DataListDecoration extends RecyclerView.ItemDecoration {
    private Drawable drawable_2;
    private int dividerHeight;

    private boolean isDrawFirstLine = false;
    private boolean isDrawLastLine = false;

    public DataListDecoration(Context context, @DrawableRes int resId) {

        drawable_2 = context.getResources().getDrawable(resId);
        dividerHeight = drawable_2.getIntrinsicHeight();
        Log.i("ZVEZDA", "------------------->" + dividerHeight);
    }


    public DataListDecoration(Context context) {
        this(context, R.drawable.data_divider);
    }





    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // super resets outRect to zero; then every item, the first included, gets a top gap equal
        // to the divider height.
        super.getItemOffsets(outRect, view, parent, state);

        outRect.top = dividerHeight;
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // The line runs between the RecyclerView's left and right padding, not between the child's
        // own edges.
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();

        int count = parent.getChildCount();
        for (int i = 0; i < count; i++) {
            // This returns on the last attached child, which is not necessarily the last adapter
            // item.
            if (!isDrawLastLine && i == count - 1) {
                return;
            }
            View view = parent.getChildAt(i);
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) view.getLayoutParams();
            // The line starts at the child's bottom margin, inside the top gap reserved for the
            // child below.
            int top = view.getBottom() + lp.bottomMargin;
            int bottom = top + drawable_2.getIntrinsicHeight();

            drawable_2.setBounds(left, top, right, bottom);
            drawable_2.draw(c);
        }
    }


    public boolean isDrawFirstLine() {
        return isDrawFirstLine;
    }

    public void setDrawFirstLine(boolean drawFirstLine) {
        isDrawFirstLine = drawFirstLine;
    }

    public boolean isDrawLastLine() {
        return isDrawLastLine;
    }

    public void setDrawLastLine(boolean drawLastLine) {
        isDrawLastLine = drawLastLine;
    }
}
