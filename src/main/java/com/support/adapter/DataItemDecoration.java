/*
 * Gives grid or list items spacing from the intrinsic height of a drawable and paints that
 * drawable between them. For each data item, getItemOffsets works out row and column from the data
 * position and splits the divider between neighbouring cells. A DataAdapter header or footer gets
 * one divider on its data-facing side. onDraw paints a strip below every attached child, and a
 * strip to its right only when there is more than one span, so a linear list gets horizontal lines
 * alone.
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

public class DataItemDecoration extends RecyclerView.ItemDecoration {

    private Drawable drawable_2;
    private int dividerHeight;
    private boolean isDrawFirstLine = false;
    private boolean isDrawLastLine = false;

    public DataItemDecoration(Context context, int resId) {

        drawable_2 = context.getResources().getDrawable(resId);
        dividerHeight = drawable_2.getIntrinsicHeight();

        Log.i("ZVEZDA", "------------------->" + dividerHeight);
    }

    public DataItemDecoration(Context context) {
        this(context, R.drawable.data_divider);
    }


    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        itemOffset(outRect, view, parent, state);
    }

    private void itemOffset(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

        int spanCount = getSpanCount(parent);

        RecyclerView.Adapter adapter = parent.getAdapter();
        int adapterCount = adapter.getItemCount();
        // This is the global position, so it still includes any header.
        int currentPosition = parent.getChildAdapterPosition(view);

        int header = 0;
        int footer = 0;
        if (adapter instanceof DataAdapter) {
            header = ((DataAdapter) adapter).getHeaderCount();
            footer = ((DataAdapter) adapter).getFooterCount();
            adapterCount = ((DataAdapter) adapter).getItemCount();
            // Header and footer are kept outside the grid: they get one divider toward the data,
            // then return.
            if (((DataAdapter) adapter).isHeader(currentPosition)) {
                outRect.bottom = dividerHeight;
                return;
            } else if (((DataAdapter) adapter).isFooter(currentPosition)) {
                outRect.top = dividerHeight;
                return;
            }
        }
        int itemCount = adapterCount - header - footer;

        // Rounding up counts a partial last row: 7 items in 3 spans give 2 full rows plus 1, so
        // totalRow is 3.
        int totalRow = itemCount / spanCount;
        if (itemCount % spanCount != 0) {
            totalRow++;//最后一行
        }
        // No data items means no rows; returning avoids the division by totalRow below.
        if (totalRow == 0) {
            return;
        }
        int totalColumn = spanCount;
        Log.i("ZVEZDA", "------------------------------>总个数:" + itemCount + "  总行:" + totalRow + "  总列:" + totalColumn);

        int dataPosition = currentPosition - header;

        // With a header and 3 spans, global position 5 is data position 4, which is row 1, column
        // 1.
        int currentRow = dataPosition / spanCount;
        int currentColumn = dataPosition % spanCount;
        Log.i("ZVEZDA", "------------------------------>条目:" + currentPosition + "  行:" + currentRow + "  列:" + currentColumn);


        // Each side is a share of dividerHeight that rises or falls with the index, so the facing
        // sides of neighbours add up to about one divider. With dividerHeight 10 and 5 rows, row
        // 1's bottom is 6 and row 2's top is 4, totalling 10. With a single column, left and right
        // are both 0.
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
        draw(c, parent);
    }

    private void draw(Canvas c, RecyclerView parent) {
        // The span count decides whether vertical strips are drawn at all.
        int spanCount = getSpanCount(parent);
        int count = parent.getChildCount();
        for (int i = 0; i < count; i++) {
            View view = parent.getChildAt(i);
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) view.getLayoutParams();
            int left = view.getLeft();
            int right = view.getRight();
            // The horizontal strip spans the child's width and starts at its bottom margin.
            int top = view.getBottom() + lp.bottomMargin;
            int bottom = top + dividerHeight;
            drawable_2.setBounds(left, top, right, bottom);
            drawable_2.draw(c);


            // The vertical strip sits right of the child's margin and extends one divider past its
            // bottom to fill the corner.
            if (spanCount > 1) {
                int horizontal_z = view.getTop();
                int horizontal_z_top = view.getBottom() + dividerHeight;
                int vertical_x = view.getRight() + lp.rightMargin;
                int vertical_r = vertical_x + dividerHeight;
                drawable_2.setBounds(vertical_x, horizontal_z, vertical_r, horizontal_z_top);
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
