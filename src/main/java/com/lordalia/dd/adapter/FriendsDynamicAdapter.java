/*
 * Draws a friend-activity timeline grouped by day. Each outer row shows a day label and holds a
 * nested RecyclerView that gets its own FriendsDynamicDesAdapter for that day's entries. The outer
 * adapter passes each inner adapter the entry count and whether its day is the first or last, so
 * the connector line is hidden only above the very first entry and below the very last one. The
 * owner must call setCount with the number of days, because that value decides which day is last.
 */
package com.lordalia.dd.adapter;

import android.net.Uri;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.lordalia.dd.R;
import com.lordalia.dd.bean.FriendsDynamicListBean;
import com.lordalia.dd.view.MyItemDecoration;

import java.util.List;

public class FriendsDynamicAdapter extends BaseQuickAdapter<FriendsDynamicListBean.ListBeanX, BaseViewHolder> {

    /**
     * The number of days, set through setCount. It stays 0 until then, and since no position
     * equals -1 no day is treated as last.
     */
    private int listSize;

    public FriendsDynamicAdapter(int layoutResId, @Nullable List<FriendsDynamicListBean.ListBeanX> data) {
        super(layoutResId, data);
    }

    /**
     * Builds a fresh inner adapter and layout manager on each bind, so nothing from a recycled
     * row's previous day carries over.
     */
    @Override
    protected void convert(@NonNull BaseViewHolder helper, FriendsDynamicListBean.ListBeanX item) {

        RecyclerView recyclerView = helper.getView(R.id.recyclerView);

        helper.setText(R.id.tv_dynmiac_day, item.ymd);

        // The inner adapter gets the day's own list. Its flags and count are set after setAdapter,
        // before its rows are laid out and bound.
        FriendsDynamicDesAdapter adapter = new FriendsDynamicDesAdapter(R.layout.item_friends_dynamic_t, item.list);

        //设置布局管理器
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        //添加分割线
        if (recyclerView.getItemDecorationCount() == 0) {
            // Recycled rows keep their decorations, so the count check above adds only one divider
            // per RecyclerView.
            recyclerView.addItemDecoration(new MyItemDecoration(mContext,
                    1));
        }

        //设置适配器
        recyclerView.setAdapter(adapter);

        // Item count for the inner adapter, which uses it to find that day's last entry.
        adapter.setCount(item.list.size());

        // Only the first day hides the top line. For later days the inner top line stays visible
        // and joins up with the previous day.
        if (helper.getAdapterPosition() == 0) {
            adapter.setVisTop(false);
        }else {
            adapter.setVisTop(true);
        }

        // For example, with 3 days only position 2 hides the bottom line of its last entry.
        if (helper.getAdapterPosition() == listSize - 1) {
            adapter.setVisBottom(false);
        }else {
            adapter.setVisBottom(true);
        }
    }

    /**
     * Must be called with the outer list size before binding, and again whenever that size
     * changes.
     */
    public void setCount(int listSize) {
        this.listSize = listSize;
    }

    /**
     * Binds the entries of one day: icon, nickname, time and description. The top and bottom
     * connector lines are shown or hidden from the flags and count that the outer adapter sets.
     */
    public class FriendsDynamicDesAdapter extends BaseQuickAdapter<FriendsDynamicListBean.ListBeanX.ListBean, BaseViewHolder> {

        /**
         * When false, entry 0 of this day hides its top line. When true, it shows the line.
         */
        private boolean isVisTop;
        private boolean isVisBot;

        /**
         * The entry count for this day, used to find the last position. Its default of 0 matches
         * no position.
         */
        private int size;

        public FriendsDynamicDesAdapter(int layoutResId, @Nullable List<FriendsDynamicListBean.ListBeanX.ListBean> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(@NonNull BaseViewHolder helper,
                               FriendsDynamicListBean.ListBeanX.ListBean item) {

            SimpleDraweeView ivUserPhoto = helper.getView(R.id.iv);
            ivUserPhoto.setImageURI(Uri.parse(item.icon));
            helper.setText(R.id.tv_user_name, item.nickname);
            helper.setText(R.id.tv_time, item.friend_time);
            helper.setText(R.id.tv_user_des, item.des);
            RelativeLayout layoutTopLine = helper.getView(R.id.layout_top_line);
            TextView tvLine = helper.getView(R.id.tv_line);
            // The top line is hidden only when both conditions hold: the flag is false and the
            // entry is at position 0.
            if (!isVisTop && helper.getAdapterPosition() == 0) {
                layoutTopLine.setVisibility(View.INVISIBLE);
            }else {
                layoutTopLine.setVisibility(View.VISIBLE);
            }

            // For example, with size 4 and isVisBot false, only position 3 hides its line. All
            // other entries keep the line visible.
            if (!isVisBot && helper.getAdapterPosition() == size -1) {
                tvLine.setVisibility(View.INVISIBLE);
            }else {
                tvLine.setVisibility(View.VISIBLE);
            }
        }

        public void setVisTop(boolean isVisTop) {
            this.isVisTop = isVisTop;
        }

        public void setVisBottom(boolean isVisBot) {
            this.isVisBot = isVisBot;
        }

        /**
         * Must match the number of entries in this adapter, or the wrong entry loses its bottom
         * line.
         */
        public void setCount(int size) {
            this.size = size;
        }
    }

}
