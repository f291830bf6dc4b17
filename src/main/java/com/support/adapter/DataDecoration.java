/*
 * Holds a divider drawable, uses its intrinsic height as the divider size, and keeps two flags for
 * drawing a first and a last line. The one-argument constructor falls back to the library's
 * default divider drawable. This class overrides neither getItemOffsets nor any draw method, so on
 * its own it reserves and paints nothing.
 */
package com.support.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;

import androidx.annotation.DrawableRes;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.support.lib.R;

/**
 * Data Item Decoration
 */

public class DataDecoration extends RecyclerView.ItemDecoration {

    protected int dividerHeight;
    protected Drawable drawable_2;


    protected boolean isDrawFirstLine = false;
    protected boolean isDrawLastLine = false;

    public DataDecoration(Context context, @DrawableRes int resId) {

        drawable_2 = context.getResources().getDrawable(resId);
        // Divider thickness comes from the drawable itself; a drawable with no intrinsic height
        // reports -1.
        dividerHeight = drawable_2.getIntrinsicHeight();

        Log.i("ZVEZDA", "------------------->" + dividerHeight);
    }

    public DataDecoration(Context context) {
        this(context, R.drawable.data_divider);
    }




    /**
     * Any layout manager other than the two grid types, such as a linear one, counts as a single
     * span.
     */
    private int getSpanCount(RecyclerView recyclerView) {
        int spanCount = 1;
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            spanCount = ((GridLayoutManager) layoutManager).getSpanCount();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            spanCount = ((StaggeredGridLayoutManager) layoutManager).getSpanCount();
        }
        return spanCount;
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
