/*
 * Single-choice popup. The constructor sets up a focusable window that closes on outside touches,
 * inflates a dimmed root holding a ListView, and binds an inline adapter to mActionItems.
 * addActionList fills that list, show places the window under an anchor view, and a pick, a tap on
 * the dim area, an outside touch or back closes it. The selected mark is the isSelect flag on the
 * ActionItem objects themselves, so it is still set the next time the popup shows, as long as the
 * same items remain in the list.
 */
package com.lordalia.dd.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lordalia.dd.R;
import com.lordalia.dd.bean.ActionItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Popup with one list of ActionItem over a dim area. Picking an item marks it selected, reports
 * it and closes the popup; every close also reports onHide.
 */
public class RxPopupSingleView extends PopupWindow implements PopupWindow.OnDismissListener {
    /**
     * Filled by show with the anchor's screen position; reused on each call.
     */
    private final int[] mLocation = new int[2];
    private ArrayList<ActionItem> mActionItems = new ArrayList<>();
    private Context mContext;
    private ListView mListView;
    private BaseAdapter mAdapter;
    private OnItemOnClickListener mItemOnClickListener;

    public RxPopupSingleView(Context context, int width, int height) {
        // Kept for the adapter, which inflates rows and reads colours with it.
        this.mContext = context;
        setFocusable(true);
        setTouchable(true);
        setOutsideTouchable(true);
        setWidth(width);
        setHeight(height);
        // A non-null background lets the popup close on outside touches and the back key.
        setBackgroundDrawable(new BitmapDrawable());
        setOnDismissListener(this);
        View rootView = LayoutInflater.from(mContext).inflate(R.layout.popupwindow_layout_single, null);
        // The same light dim as RxPopupThreeView; a tap on it closes the popup.
        rootView.setBackgroundColor(Color.argb(60, 0, 0, 0));
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RxPopupSingleView.this.dismiss();
            }
        });
        setContentView(rootView);

        mListView = rootView.findViewById(R.id.lv_popup_single);
        mAdapter = new BaseAdapter() {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Rows are recycled; each call resets both text and colour, so a reused row never
                // keeps the previous item's selection colour.
                if (convertView == null) {
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.item_listview_popup, null);
                }
                TextView textView = convertView.findViewById(R.id.tv_itpop);
                ActionItem item = mActionItems.get(position);
                textView.setText(item.name);
                if (item.isSelect) {
                    textView.setTextColor(mContext.getResources().getColor(R.color.green1));
                } else {
                    textView.setTextColor(mContext.getResources().getColor(R.color.textColor));
                }
                return convertView;
            }

            @Override
            public Object getItem(int position) {
                return mActionItems.get(position);
            }

            @Override
            public int getCount() {
                return mActionItems.size();
            }

            @Override
            public long getItemId(int position) {
                // The id is just the position.
                return position;
            }
        };
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Clearing every flag before marking the picked item keeps at most one item
                // selected; notifyDataSetChanged then repaints the row colours.
                for (ActionItem item : mActionItems) {
                    item.isSelect = false;
                }
                mActionItems.get(position).isSelect = true;
                mAdapter.notifyDataSetChanged();
                // The listener hears the pick before onHide.
                if (mItemOnClickListener != null) {
                    mItemOnClickListener.onItemClick(mActionItems.get(position), position);
                }
                // dismiss triggers onDismiss, which reports onHide after the pick.
                RxPopupSingleView.this.dismiss();
            }
        });
    }

    /**
     * Left-aligned with the anchor and placed viewHeight px below its bottom edge.
     */
    public void show(View view, int viewHeight) {
        view.getLocationOnScreen(mLocation);
        // Gravity 0 makes x and y offsets from the screen's top-left. Example: an anchor at (40,
        // 300) that is 100 px tall, with viewHeight 10, puts the popup at (40, 410).
        showAtLocation(view, 0, mLocation[0], mLocation[1] + view.getHeight() + viewHeight);
    }

    /**
     * Replaces the items with a copy of the given list.
     */
    public void addActionList(List<ActionItem> items) {
        // addAll copies the references, so later changes to the caller's list don't reach the
        // popup, but isSelect changes made here show on the caller's item objects.
        mActionItems.clear();
        mActionItems.addAll(items);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Out-of-range positions give null.
     */
    public ActionItem getAction(int position) {
        if (position < 0 || position >= mActionItems.size()) return null;
        return mActionItems.get(position);
    }

    public void setItemOnClickListener(OnItemOnClickListener onItemClickListener) {
        this.mItemOnClickListener = onItemClickListener;
    }

    @Override
    public void onDismiss() {
        // Runs on every close: after a pick, a tap on the dim area, an outside touch or back.
        if (mItemOnClickListener != null) mItemOnClickListener.onHide();
    }

    public interface OnItemOnClickListener {
        void onItemClick(ActionItem item, int position);

        void onHide();
    }
}
