/*
 * Wraps a subclass's data items in one RecyclerView adapter, with an optional single header before
 * them and an optional single footer after them. Global positions run header, data, footer.
 * getDataPosition subtracts the header count, so subclasses only see data positions starting at 0.
 * Header and footer each use a reserved view type and one holder instance supplied from outside;
 * that instance is returned on create and refreshed through update() on bind. When the adapter is
 * attached, header and footer are made to span a full grid row.
 */
package com.support.adapter;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

public abstract class DataAdapter extends RecyclerView.Adapter {

    /**
     * Large negative values keep these apart from the default data view types, which are
     * non-negative data positions.
     */
    protected final int ITEM_HEADER = -100000000;
    protected final int ITEM_FOOTER = -100000001;

    /**
     * Null means no header. headerCount mirrors this as 0 or 1, and every position calculation
     * reads the count rather than the holder.
     */
    private EdgeViewHolder headerViewHolder;
    private int headerCount = 0;

    private EdgeViewHolder footerViewHolder;
    private int footerCount = 0;

    /**
     * Public, and also set through setOnDataViewItemClickListener; this class only stores it.
     */
    public OnDataViewItemClickListener onDataViewItemClickListener;

    public void setHeaderViewHolder(EdgeViewHolder headerViewHolder) {
        this.headerViewHolder = headerViewHolder;
        headerCount = this.headerViewHolder == null ? 0 : 1;
    }


    public void setFooterView(EdgeViewHolder footerViewHolder) {
        this.footerViewHolder = footerViewHolder;
        footerCount = this.footerViewHolder == null ? 0 : 1;
    }

    public boolean isHeader(int globalPosition) {
        if (headerCount == 0) {
            return false;
        }

        return globalPosition == 0;
    }

    public int getHeaderCount() {
        return headerCount;
    }


    public boolean isFooter(int globalPosition) {
        if (footerCount == 0) {
            return false;
        }

        // The footer sits right after the last data item: with a header and 5 data items it is
        // global position 6 of 7.
        return globalPosition == headerCount + getDataItemCount();
    }

    public int getFooterCount() {
        return footerCount;
    }

    @Override
    public int getItemViewType(int globalPosition) {
        if (isHeader(globalPosition)) {
            return ITEM_HEADER;
        } else if (isFooter(globalPosition)) {
            return ITEM_FOOTER;
        } else {
            return getDataItemViewType(getDataPosition(globalPosition));
        }
    }

    @Override
    public int getItemCount() {
        return headerCount + footerCount + getDataItemCount();
    }

    public int getDataPosition(int globalPosition) {
        return globalPosition - getHeaderCount();
    }


    public abstract int getDataItemCount();

    /**
     * By default each data position is its own view type, so a recycled data holder is only reused
     * for the same data position unless a subclass overrides this.
     */
    public int getDataItemViewType(int dataPosition) {
        return dataPosition;
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == ITEM_HEADER) {
            // Hands back the same instance every time; the header type is only produced while
            // headerCount is 1, so the holder is non-null here.
            return headerViewHolder;
        } else if (viewType == ITEM_FOOTER) {
            return footerViewHolder;
        } else {
            return onCreateDataViewHolder(parent, viewType);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int globalPosition) {
        // Binding goes by position, not by the holder passed in; header and footer refresh their
        // stored instance, which is the one onCreateViewHolder returned for that type.
        int type = getItemViewType(globalPosition);
        if (type == ITEM_HEADER) {
            headerViewHolder.update();
        } else if (type == ITEM_FOOTER) {
            footerViewHolder.update();
        } else {
            onBindDataViewHolder(holder, getDataPosition(globalPosition));
        }
    }

    public abstract RecyclerView.ViewHolder onCreateDataViewHolder(@NonNull ViewGroup parent, int viewType);

    public abstract void onBindDataViewHolder(RecyclerView.ViewHolder holder, int dataPosition);


    public void setOnDataViewItemClickListener(OnDataViewItemClickListener onDataViewItemClickListener) {
        this.onDataViewItemClickListener = onDataViewItemClickListener;
    }



    /**
     * Header and Footer 支持 GridLayoutManager
     *
     * @param recyclerView
     */

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);

        // Edge holders are single instances, so a change must rebind the attached holder in place.
        RecyclerView.ItemAnimator itemAnimator = recyclerView.getItemAnimator();
        if (itemAnimator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(false);
        }

        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            final GridLayoutManager gridManager = ((GridLayoutManager) layoutManager);
            gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // Header and footer take every span so each fills a whole row; with 3 spans,
                    // each data item takes 1 of them.
                    return (isHeader(position) || isFooter(position))
                            ? gridManager.getSpanCount() : 1;
                }
            });
        }
    }


}
