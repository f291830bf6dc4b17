/*
 * Spaces grid cells of a RecyclerView and draws dividers between them. getItemOffsets places each
 * data item by row and column and splits dividerHeight between neighbours so that each gap adds up
 * to about one divider. A DataAdapter header or footer only gets a gap on its data-facing side.
 * onDraw then paints the same drawable as a strip below and to the right of every attached child.
 * The divider size is the drawable's intrinsic height.
 */
package com.support.adapter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.support.lib.R;

/**
 * 格子间距
 */

public class DataGridDecoration extends RecyclerView.ItemDecoration {

    private int dividerHeight;
    private Drawable drawable_2;
    private boolean isDrawFirstLine = false;
    private boolean isDrawLastLine = false;

    /**
     * The intrinsic height of this drawable becomes the spacing used by both the offsets and the
     * drawing.
     */
    public DataGridDecoration(Context context, int resId) {

        drawable_2 = context.getResources().getDrawable(resId);
        dividerHeight = drawable_2.getIntrinsicHeight();

        Log.i("ZVEZDA", "------------------->" + dividerHeight);
    }

    public DataGridDecoration(Context context) {
        this(context, R.drawable.data_divider);
    }


    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        afdsa(outRect, view, parent);
    }
    private void afdsa(Rect outRect, View view, RecyclerView parent) {
        //原理 dividerHeight 是相邻格子之间的距离  总距离除以份数
        //都有上下左右
        int spanCount = getSpanCount(parent);
        RecyclerView.Adapter adapter = parent.getAdapter();
        int adapterCount = adapter.getItemCount();

        int currentPosition = parent.getChildAdapterPosition(view);

        int header = 0;
        int footer = 0;
        // A header or footer gets one full divider toward the data and nothing else, then returns
        // before the grid math.
        if (adapter instanceof DataAdapter) {
            header = ((DataAdapter) adapter).getHeaderCount();
            footer = ((DataAdapter) adapter).getFooterCount();
            adapterCount = ((DataAdapter) adapter).getItemCount();
            if (((DataAdapter) adapter).isHeader(currentPosition)) {
                outRect.bottom = dividerHeight;
                return;
            } else if (((DataAdapter) adapter).isFooter(currentPosition)) {
                outRect.top = dividerHeight;
                return;
            }
        }
        // Counting only data items keeps header and footer out of the row and column arithmetic.
        int itemCount = adapterCount - header - footer;

        int totalRow = itemCount / spanCount;
        if (itemCount % spanCount != 0) {
            totalRow++;//最后一行
        }
        // With no data items there are no rows, and returning here avoids dividing by totalRow
        // below; outRect keeps the values it came with.
        if (totalRow == 0) {
            return;
        }
        int totalColumn = spanCount;
        Log.i("ZVEZDA", "------------------------------>总个数:" + itemCount + "  总行:" + totalRow + "  总列:" + totalColumn);

        // Shifting to a data position makes the first data item row 0, column 0.
        int dataPosition = currentPosition - header;

        int currentRow = dataPosition / spanCount;
        int currentColumn = dataPosition % spanCount;
        Log.i("ZVEZDA", "------------------------------>条目:" + currentPosition + "  行:" + currentRow + "  列:" + currentColumn);


        // Top grows with the row while bottom shrinks, so a row's bottom plus the next row's top
        // is one divider. With dividerHeight 12 and 3 rows, row 0 gets 0 and 8, row 1 gets 4 and
        // 4, and row 2 gets 8 and 0. Left and right follow the same pattern across columns.
        // Integer division can drop a pixel when dividerHeight does not split evenly: with 10 over
        // 3 rows, 6 + 3 = 9.
        int l = dividerHeight * currentRow / totalRow;
        int r = dividerHeight * ((totalRow - currentRow % totalRow) - 1) / totalRow;
        int t = dividerHeight * currentColumn / totalColumn;
        int b = dividerHeight * ((totalColumn - currentColumn % totalColumn) - 1) / totalColumn;

        //按格子的行列计算距离
        outRect.top = l;
        outRect.bottom = r;
        outRect.left = t;
        outRect.right = b;
    }





    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // Decorations drawn in onDraw come before the item views, so children paint over any
        // overlap.
        draw(c, parent);
    }

    private void draw(Canvas c, RecyclerView parent) {
        int count = parent.getChildCount();
        for (int i = 0; i < count; i++) {
            View view = parent.getChildAt(i);
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) view.getLayoutParams();
            int left = view.getLeft();
            int right = view.getRight();
            // The horizontal strip spans the child's width and starts just below its bottom
            // margin.
            int top = view.getBottom() + lp.bottomMargin;
            int bottom = top + dividerHeight;
            drawable_2.setBounds(left, top, right, bottom);
            drawable_2.draw(c);


            // The vertical strip runs from the child's top to one divider past its bottom, so it
            // also fills the corner where the two strips meet.
            int horizontal_z = view.getTop();
            int horizontal_z_top = view.getBottom() + dividerHeight;
            int vertical_x = view.getRight() + lp.rightMargin;
            int vertical_r = vertical_x + dividerHeight;
            drawable_2.setBounds(vertical_x, horizontal_z, vertical_r, horizontal_z_top);
            drawable_2.draw(c);
        }

    }


    private void drawVertical(Canvas c, RecyclerView parent) {
        int count = parent.getChildCount();
        for (int i = 0; i < count; i++) {
            View view = parent.getChildAt(i);
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) view.getLayoutParams();
            int top = view.getTop() - lp.topMargin;
            int bottom = view.getBottom() + lp.bottomMargin + drawable_2.getIntrinsicWidth();
            int left = view.getRight() + lp.rightMargin;
            int right = left + dividerHeight;
            Log.i("ZVEZDA", "drawVertical-------------------------->" + top + " " + bottom + " " + left + " " + right);
            drawable_2.setBounds(left, top, right, bottom);
            drawable_2.draw(c);
        }
    }


    private void drawVertical1(Canvas c, RecyclerView parent) {
        int count = parent.getChildCount();
        for (int i = 0; i < count; i++) {
            View view = parent.getChildAt(i);
            RecyclerView.ViewHolder viewHolder = parent.getChildViewHolder(view);//viewholder
            int position = viewHolder.getAdapterPosition();
            if (position % getSpanCount(parent) != 0) {

                RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) view.getLayoutParams();
                int top = view.getTop() - lp.topMargin;
                int bottom = view.getBottom() + lp.bottomMargin + 10;
                int left = view.getRight() + lp.rightMargin;
                int right = left + 10;
                drawable_2.setBounds(left, top, right, bottom);
                drawable_2.draw(c);
            }
        }
    }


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
