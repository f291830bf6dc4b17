/*
 * A popup that shows a three-level cascading picker over a tree of ActionItem objects. Choosing a
 * row in the first list fills the second list with that item's children, and choosing in the
 * second fills the third with grandchildren. Choosing in the third list reports all three items to
 * the listener and closes the popup. The adapters are rebuilt in populateActions, which show runs
 * only after addAction, addActionList or cleanAction mark the data dirty. Adapters two and three
 * read the shared index fields pos1 and pos2 on every draw, so click handlers must update those
 * indices before notifying.
 */
package com.lordalia.dd.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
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
import com.lordalia.helpterlib.CommonUtil;

import java.util.ArrayList;
import java.util.List;

public class RxPopupThreeView extends PopupWindow implements PopupWindow.OnDismissListener {
    /**
     * Horizontal margin in pixels, subtracted from the screen width when show(View) computes the x
     * position.
     */
    protected final int LIST_PADDING = 10;
    /**
     * Reused buffer that getLocationOnScreen fills with the anchor's screen x and y on each show
     * call.
     */
    private final int[] mLocation = new int[2];
    private Rect mRect = new Rect();
    private int popupGravity = 0;
    /**
     * Set by every method that changes mActionItems. show rebuilds the adapters only while this is
     * true, so the adapter fields stay null until data has been added and show has run.
     */
    private boolean mIsDirty;
    private ArrayList<ActionItem> mActionItems = new ArrayList<>();
    private Context mContext;
    private int mScreenHeight;
    private int mScreenWidth;
    private ListView mListView1;
    private ListView mListView2;
    private ListView mListView3;
    private int colorItemText = 0; //远行按钮字色
    private TextView mCity;
    /**
     * Index of the current selection at each level. pos2 indexes the children of item pos1, and
     * pos3 indexes the children of that child.
     */
    private int pos1 = 0, pos2 = 0, pos3 = 0;
    private OnItemOnClickListener mItemOnClickListener;
    /**
     * Created in populateActions and replaced on each rebuild, so list clicks must not arrive
     * before the first show that follows adding data.
     */
    private BaseAdapter adapter1, adapter2, adapter3;

    public RxPopupThreeView(Context context) {
        this(context, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Besides the content, this constructor registers this object as its own dismiss listener and
     * makes a tap on the dimmed root dismiss the popup.
     */
    public RxPopupThreeView(Context context, int width, int height) {
        this.mContext = context;
        setFocusable(true);
        setTouchable(true);
        setOutsideTouchable(true);
        mScreenWidth = CommonUtil.getScreenWidth(mContext);
        mScreenHeight = CommonUtil.getScreenHeight(mContext);
        setWidth(width);
        setHeight(height);
        // A non-null background drawable is given so that outside-touch dismissal takes effect on
        // older Android versions.
        setBackgroundDrawable(new BitmapDrawable());
        setFocusable(true);
        setOutsideTouchable(true);
        setOnDismissListener(this);
        View rootView = LayoutInflater.from(mContext).inflate(R.layout.popupwindow_layout_three, null);
        // Black at alpha 60 of 255 dims whatever lies behind the lists.
        rootView.setBackgroundColor(Color.argb(60, 0, 0, 0));
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RxPopupThreeView.this.dismiss();
            }
        });
        setContentView(rootView);
        initUI();
    }

    /**
     * Inflates the caller's layout, which must contain the four ids that initUI looks up. Unlike
     * the other constructor, it registers no dismiss listener and no root click, so onHide is not
     * called when the popup is built this way.
     */
    public RxPopupThreeView(Context context, int width, int height, int viewid) {
        this.mContext = context;
        setFocusable(true);
        setTouchable(true);
        setOutsideTouchable(true);
        mScreenWidth = CommonUtil.getScreenWidth(mContext);
        mScreenHeight = CommonUtil.getScreenHeight(mContext);
        setWidth(width);
        setHeight(height);
        setBackgroundDrawable(new BitmapDrawable());
        View v = LayoutInflater.from(mContext).inflate(viewid, null);
        setContentView(v);
        initUI();
    }

    private void initUI() {
        mCity = (TextView) getContentView().findViewById(R.id.title);
        mCity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v1) {
                // Tapping the title reports onLocation first and only then dismisses, so the
                // listener sees onLocation before onHide.
                if (mItemOnClickListener != null)
                    mItemOnClickListener.onLocation();
                RxPopupThreeView.this.dismiss();
            }
        });
        mListView1 = (ListView) getContentView().findViewById(R.id.title_list);

        mListView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Clears the old first-level flag and, when that item has children, the flag of
                // its chosen child at pos2, before pos1 moves to the new row.
                mActionItems.get(pos1).isSelect = false;
                if (!mActionItems.get(pos1).children.isEmpty())
                    mActionItems.get(pos1).children.get(pos2).isSelect = false;
                pos1 = position;
                mActionItems.get(pos1).isSelect = true;
                adapter1.notifyDataSetChanged();
                // Adapters 2 and 3 read pos1 and pos2 each time they draw. Resetting here makes
                // them show the new parent's first child. List 3 shows nothing when that parent has
                // no children.
                pos2 = 0;
                pos3 = 0;
                mListView2.setVisibility(View.VISIBLE);
                adapter2.notifyDataSetChanged();
                // List 3 stays hidden until a second-level row is clicked, so it is refreshed only
                // once it is already visible.
                if (mListView3.getVisibility() == View.VISIBLE)
                    adapter3.notifyDataSetChanged();
            }
        });
        mListView2 = (ListView) getContentView().findViewById(R.id.city_listview);
        mListView2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Runs while pos1 still indexes the current parent, so the flag being cleared
                // belongs to the previously chosen child.
                mActionItems.get(pos1).children.get(pos2).isSelect = false;
                pos2 = position;
                pos3 = 0;
                mActionItems.get(pos1).children.get(pos2).isSelect = true;
                adapter2.notifyDataSetChanged();
                // The first second-level click reveals the third list. Resetting pos3 above makes
                // its selection start at index 0 of the new child's children.
                mListView3.setVisibility(View.VISIBLE);
                adapter3.notifyDataSetChanged();

            }
        });
        mListView3 = (ListView) getContentView().findViewById(R.id.city_recyclerview);
        mListView3.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Selection flags are kept on the items themselves, so the adapter colours the
                // clicked row green on the next draw.
                mActionItems.get(pos1).children.get(pos2).children.get(pos3).isSelect = false;
                pos3 = position;
                mActionItems.get(pos1).children.get(pos2).children.get(pos3).isSelect = true;
                adapter3.notifyDataSetChanged();
                //设置点击事件
                if (mItemOnClickListener != null)
                    mItemOnClickListener.onItemClick(mActionItems.get(pos1), mActionItems.get(pos1).children.get(pos2), mActionItems.get(pos1).children.get(pos2).children.get(pos3), pos1);

                // Dismissing after the callback means that, with the dismiss listener registered,
                // onHide follows onItemClick.
                RxPopupThreeView.this.dismiss();

            }
        });
    }

    /**
     * Places the popup near the right edge below the anchor. For example, with a screen width of
     * 1080 and a popup width of 600, x is 1080 - 10 - 300 = 770, and y is the anchor's bottom plus
     * 7.5dp converted by CommonUtil.dpToPx.
     */
    public void show(View view) {
        view.getLocationOnScreen(mLocation);

        mRect.set(mLocation[0], mLocation[1], mLocation[0] + view.getWidth(),
                mLocation[1] + view.getHeight());

        // The rebuild runs before showAtLocation so that the lists display the latest data.
        if (mIsDirty) {
            populateActions();
        }
        showAtLocation(view, popupGravity,
                mScreenWidth - LIST_PADDING - (getWidth() / 2),
                mRect.bottom + CommonUtil.dpToPx(mContext, 7.5f));
    }

    /**
     * Aligns the popup with the anchor's left edge. For example, an anchor at screen y 200 with
     * height 100 and viewHeight 20 gives a y of 320.
     */
    public void show(View view, int viewHeight) {
        view.getLocationOnScreen(mLocation);

        mRect.set(mLocation[0], mLocation[1], mLocation[0] + view.getWidth(),
                mLocation[1] + view.getHeight());

        if (mIsDirty) {
            populateActions();
        }
        showAtLocation(view, popupGravity,
                mLocation[0],
                mRect.bottom + viewHeight);
    }

    //远行按钮字色
    public void setColorItemText(int colorItemText) {
        this.colorItemText = colorItemText;
    }

    /**
     * Resets all three indices to 0 and installs new adapters, so the second and third lists start
     * at the first item's first child. The isSelect flags already on the items are left as they
     * were.
     */
    private void populateActions() {
        mIsDirty = false;
        pos1 = 0;
        pos2 = 0;
        pos3 = 0;
        adapter1 = new BaseAdapter() {
            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {
                if (convertView == null) {
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.item_listview_popup, null);
                }
                TextView textView = convertView.findViewById(R.id.tv_itpop);
                ActionItem item = mActionItems.get(position);
                textView.setText(item.name);
                // A selected item is drawn in green and any other item in the default text colour,
                // which is how the click handlers' flag changes become visible.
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
                return position;
            }
        };
        mListView1.setAdapter(adapter1);
        adapter2 = new BaseAdapter() {
            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {
                if (convertView == null) {
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.item_listview_popup, null);
                }
                TextView textView = convertView.findViewById(R.id.tv_itpop);
                // Rows come from the children of the current first-level item, so a change to pos1
                // followed by notifyDataSetChanged swaps the whole list.
                ActionItem item = mActionItems.get(pos1).children.get(position);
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
                return mActionItems.get(pos1).children.get(position);
            }

            @Override
            public int getCount() {
                // An empty top list yields a count of 0 instead of failing on get(pos1).
                if (mActionItems.isEmpty()) return 0;
                return mActionItems.get(pos1).children.size();
            }

            @Override
            public long getItemId(int position) {
                return position;
            }
        };
        mListView2.setAdapter(adapter2);
        adapter3 = new BaseAdapter() {
            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {
                if (convertView == null) {
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.item_listview_popup, null);
                }
                TextView textView = convertView.findViewById(R.id.tv_itpop);
                ActionItem item = mActionItems.get(pos1).children.get(pos2).children.get(position);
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
                return mActionItems.get(pos1).children.get(pos2).children.get(position);
            }

            @Override
            public int getCount() {
                // Returns 0 for an empty top list or for a parent with no children, because
                // get(pos2) on an empty children list would throw IndexOutOfBoundsException.
                if (mActionItems.isEmpty() || mActionItems.get(pos1).children.isEmpty()) return 0;
                return mActionItems.get(pos1).children.get(pos2).children.size();
            }

            @Override
            public long getItemId(int position) {
                return position;
            }
        };
        mListView3.setAdapter(adapter3);
    }

    /**
     * 增加一个普通的动作项，忽略空值
     */
    public void addAction(ActionItem action) {
        // A null argument is ignored and leaves the dirty flag unchanged.
        if (action != null) {
            mActionItems.add(action);
            mIsDirty = true;
        }
    }


    /**
     * 添加一系列动作进来
     */
    public void addActionList(List<ActionItem> items) {
        // Replaces the whole list rather than appending to it. A null list makes addAll throw
        // NullPointerException after the clear has already run.
        mActionItems.clear();
        mActionItems.addAll(items);
        mIsDirty = true;
    }

    /**
     * 刷新前，先清空信息，防止产生叠加效果
     */
    public void cleanAction() {
        // Marks the data dirty only when something was actually removed, so clearing an empty list
        // causes no rebuild.
        if (!mActionItems.isEmpty()) {
            mActionItems.clear();
            mIsDirty = true;
        }

    }

    /**
     * 根据位置得到相应的动作项
     */
    public ActionItem getAction(int position) {
        // An out-of-range position returns null rather than throwing.
        if (position < 0 || position >= mActionItems.size()) return null;
        return mActionItems.get(position);
    }

    /**
     * 显示的城市
     */
    public void setCity(String string) {
        if (mCity != null) mCity.setText(string);
    }

    /**
     * 设置Item项点击监听
     */
    public void setItemOnClickListener(OnItemOnClickListener onItemClickListener) {
        this.mItemOnClickListener = onItemClickListener;
    }

    @Override
    public void onDismiss() {
        // Invoked for every dismissal once it is registered, including the dismiss calls made by
        // the click handlers.
        if (mItemOnClickListener != null) mItemOnClickListener.onHide();
    }

    /**
     * 监听器
     */
    public interface OnItemOnClickListener {
        void onLocation();

        /**
         * Receives the chosen items at all three levels, plus the first-level index.
         */
        void onItemClick(ActionItem item1, ActionItem item2, ActionItem item3, int pos1);

        void onHide();
    }

}
