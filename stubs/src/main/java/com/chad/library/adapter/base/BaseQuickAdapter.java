package com.chad.library.adapter.base;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for BaseQuickAdapter of BaseRecyclerViewAdapterHelper 2.x
 * (com.github.CymChad:BaseRecyclerViewAdapterHelper): binds a list through convert(), with a header
 * row, an empty view, a load-more row at the end of the list and item/child clicks.
 * <p>
 * Rows in order: the header (when it holds views), then either the empty view (no data and an empty
 * view set) or the data rows followed by the load-more row (a listener set and data present).
 * Positions given to the click listeners are data positions, the header left out.
 */
public abstract class BaseQuickAdapter<T, K extends BaseViewHolder> extends RecyclerView.Adapter<K> {

    // View types of the extra rows, far from the item types of the app.
    private static final int HEADER_VIEW = 0x00000111;
    private static final int LOADING_VIEW = 0x00000222;
    private static final int EMPTY_VIEW = 0x00000555;

    // Load-more states: waiting at the end, a request running, no more pages.
    private static final int LOAD_DEFAULT = 0;
    private static final int LOAD_LOADING = 1;
    private static final int LOAD_END = 2;

    protected Context mContext;
    protected List<T> mData;
    private int mLayoutResId;

    private LinearLayout mHeaderLayout;
    private FrameLayout mEmptyLayout;

    private RequestLoadMoreListener mRequestLoadMoreListener;
    private RecyclerView mRecyclerView;
    private int mLoadMoreStatus = LOAD_DEFAULT;

    private OnItemClickListener mOnItemClickListener;
    private OnItemChildClickListener mOnItemChildClickListener;

    /** The list is kept, not copied: changes the caller makes show after a notify call. */
    public BaseQuickAdapter(@LayoutRes int layoutResId, @Nullable List<T> data) {
        mData = data == null ? new ArrayList<T>() : data;
        mLayoutResId = layoutResId;
    }

    public BaseQuickAdapter(@Nullable List<T> data) {
        this(0, data);
    }

    /** Binds one data row. */
    protected abstract void convert(K helper, T item);

    // ---- header and empty view

    /** Adds the view to the header row at index (clamped to the views already there). */
    public int addHeaderView(View header, int index) {
        if (mHeaderLayout == null) {
            mHeaderLayout = new LinearLayout(header.getContext());
            mHeaderLayout.setOrientation(LinearLayout.VERTICAL);
            mHeaderLayout.setLayoutParams(new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        int count = mHeaderLayout.getChildCount();
        if (index < 0 || index > count) {
            index = count;
        }
        mHeaderLayout.addView(header, index);
        if (count == 0) {
            notifyItemInserted(0);
        }
        return index;
    }

    public int getHeaderLayoutCount() {
        return mHeaderLayout == null || mHeaderLayout.getChildCount() == 0 ? 0 : 1;
    }

    /** Shown in place of the data rows while the list is empty. */
    public void setEmptyView(View emptyView) {
        if (mEmptyLayout == null) {
            mEmptyLayout = new FrameLayout(emptyView.getContext());
            mEmptyLayout.setLayoutParams(new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        mEmptyLayout.removeAllViews();
        mEmptyLayout.addView(emptyView);
        notifyDataSetChanged();
    }

    private boolean showsEmptyView() {
        return mEmptyLayout != null && mData.isEmpty();
    }

    // ---- load more

    /**
     * When the load-more row is bound (the list has been scrolled to its end) the listener is
     * called once; the next call waits for loadMoreComplete().
     */
    public void setOnLoadMoreListener(RequestLoadMoreListener requestLoadMoreListener,
                                      RecyclerView recyclerView) {
        mRequestLoadMoreListener = requestLoadMoreListener;
        mRecyclerView = recyclerView;
        mLoadMoreStatus = LOAD_DEFAULT;
    }

    /** The page arrived: the next time the end is reached, the listener is called again. */
    public void loadMoreComplete() {
        mLoadMoreStatus = LOAD_DEFAULT;
        notifyLoadMoreRow();
    }

    /** The page failed: the listener is called again the next time the end is reached. */
    public void loadMoreFail() {
        mLoadMoreStatus = LOAD_DEFAULT;
    }

    /** No more pages: the row says so and the listener is not called until loadMoreComplete(). */
    public void loadMoreEnd() {
        mLoadMoreStatus = LOAD_END;
        notifyLoadMoreRow();
    }

    private int getLoadMoreViewCount() {
        return mRequestLoadMoreListener != null && !mData.isEmpty() ? 1 : 0;
    }

    private void notifyLoadMoreRow() {
        if (getLoadMoreViewCount() == 1) {
            notifyItemChanged(getHeaderLayoutCount() + mData.size());
        }
    }

    private View createLoadMoreView(ViewGroup parent) {
        TextView view = new TextView(parent.getContext());
        int pad = (int) (12 * parent.getResources().getDisplayMetrics().density);
        view.setPadding(pad, pad, pad, pad);
        view.setGravity(Gravity.CENTER);
        view.setLayoutParams(new RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return view;
    }

    private void bindLoadMoreView(K holder) {
        TextView view = (TextView) holder.itemView;
        if (mLoadMoreStatus == LOAD_END) {
            view.setText("没有更多了");
            return;
        }
        view.setText("加载中...");
        if (mLoadMoreStatus == LOAD_DEFAULT) {
            mLoadMoreStatus = LOAD_LOADING;
            // Posted: the listener usually changes the data, which is not allowed during layout.
            mRecyclerView.post(new Runnable() {
                @Override
                public void run() {
                    mRequestLoadMoreListener.onLoadMoreRequested();
                }
            });
        }
    }

    // ---- clicks

    public void setOnItemClickListener(@Nullable OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public void setOnItemChildClickListener(@Nullable OnItemChildClickListener listener) {
        mOnItemChildClickListener = listener;
    }

    OnItemChildClickListener getOnItemChildClickListener() {
        return mOnItemChildClickListener;
    }

    // ---- RecyclerView.Adapter

    @Override
    public int getItemCount() {
        if (showsEmptyView()) {
            return getHeaderLayoutCount() + 1;
        }
        return getHeaderLayoutCount() + mData.size() + getLoadMoreViewCount();
    }

    @Override
    public int getItemViewType(int position) {
        int headers = getHeaderLayoutCount();
        if (position < headers) {
            return HEADER_VIEW;
        }
        if (showsEmptyView()) {
            return EMPTY_VIEW;
        }
        int dataPosition = position - headers;
        if (dataPosition < mData.size()) {
            return getDefItemViewType(dataPosition);
        }
        return LOADING_VIEW;
    }

    /** Item view type of a data row. */
    protected int getDefItemViewType(int position) {
        return 0;
    }

    /** Layout of a data row of the given type. */
    protected int getLayoutId(int viewType) {
        return mLayoutResId;
    }

    @Override
    public K onCreateViewHolder(ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        K holder;
        switch (viewType) {
            case HEADER_VIEW:
                holder = createBaseViewHolder(mHeaderLayout);
                break;
            case EMPTY_VIEW:
                holder = createBaseViewHolder(mEmptyLayout);
                break;
            case LOADING_VIEW:
                holder = createBaseViewHolder(createLoadMoreView(parent));
                break;
            default:
                View view = LayoutInflater.from(mContext).inflate(getLayoutId(viewType), parent, false);
                holder = createBaseViewHolder(view);
                final K rowHolder = holder;
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int position = rowHolder.getAdapterPosition() - getHeaderLayoutCount();
                        if (mOnItemClickListener != null && position >= 0) {
                            mOnItemClickListener.onItemClick(BaseQuickAdapter.this, v, position);
                        }
                    }
                });
        }
        holder.adapter = this;
        return holder;
    }

    @SuppressWarnings("unchecked")
    protected K createBaseViewHolder(View view) {
        return (K) new BaseViewHolder(view);
    }

    @Override
    public void onBindViewHolder(K holder, int position) {
        switch (holder.getItemViewType()) {
            case HEADER_VIEW:
            case EMPTY_VIEW:
                break;
            case LOADING_VIEW:
                bindLoadMoreView(holder);
                break;
            default:
                convert(holder, mData.get(position - getHeaderLayoutCount()));
        }
    }

    public interface RequestLoadMoreListener {
        void onLoadMoreRequested();
    }

    public interface OnItemClickListener {
        void onItemClick(BaseQuickAdapter adapter, View view, int position);
    }

    public interface OnItemChildClickListener {
        void onItemChildClick(BaseQuickAdapter adapter, View view, int position);
    }
}
