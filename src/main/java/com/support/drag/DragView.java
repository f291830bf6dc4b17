/*
 * A RecyclerView that, on construction, attaches an ItemTouchHelper driven by ItemDragCallback and
 * lays rows out in a four-column grid. setAdapter with a DragAdapter also installs a span lookup,
 * so item rows take one column and header rows a full row. DragAdapter's constructor reads the
 * helper through getItemTouchHelper.
 */
package com.support.drag;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

public class DragView extends RecyclerView {
    private Context context;
    private ItemDragCallback itemDragCallback;
    private ItemTouchHelper itemTouchHelper;
    private GridLayoutManager manager = null;

    public DragView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public DragView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DragView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }


    /**
     * Every constructor runs this, so the helper and the grid manager exist before setAdapter or
     * getItemTouchHelper is called.
     */
    private void init(Context context) {
        this.context = context;
        itemDragCallback = new ItemDragCallback();
        itemTouchHelper = new ItemTouchHelper(itemDragCallback);
        itemTouchHelper.attachToRecyclerView(this);
        manager = new GridLayoutManager(context, 4);
        setLayoutManager(manager);
    }

    public ItemTouchHelper getItemTouchHelper() {
        return itemTouchHelper;
    }

    /**
     * This overloads RecyclerView.setAdapter rather than overriding it, so the span lookup is set
     * only when the argument's static type is DragAdapter.
     */
    public void setAdapter(@Nullable DragAdapter adapter) {
        super.setAdapter(adapter);
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Headers return 4, the span count set in init, so each header fills its own row.
                switch (adapter.getItemViewType(position)) {
                    case DragItemType.MY:
                    case DragItemType.OTHER:
                        return 1;
                    default:
                        return 4;
                }
            }
        });
    }

}
