/*
 * Binds product attribute groups, one row per group, showing the group name above a TagFlowLayout
 * of its values. Choices from all rows collect in one shared map keyed by fa_id. After each tap,
 * the whole map is passed to the registered OnTagItemClickListeners. Each group therefore holds at
 * most one entry, its latest choice.
 */
package com.lordalia.dd.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lordalia.dd.R;
import com.lordalia.dd.bean.FruitsBean;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.HashMap;
import java.util.List;

public class GoodsParameterAdapter extends BaseQuickAdapter<FruitsBean.AttrsBean, BaseViewHolder> {

    /**
     * Shared by every row, with one entry per fa_id. A later choice in the same group replaces the
     * earlier one.
     */
    private HashMap<String,String> map = new HashMap<>();

    /**
     * May stay null, in which case choices are still recorded in the map but reported to no one.
     */
    private OnTagItemClickListeners onTagItemClickListeners;

    public void setOnTagItemClickListeners(OnTagItemClickListeners onTagItemClickListeners) {
        this.onTagItemClickListeners = onTagItemClickListeners;
    }

    public GoodsParameterAdapter(int layoutResId, @Nullable List<FruitsBean.AttrsBean> data) {
        super(layoutResId, data);
    }

    /**
     * A new TagAdapter is built on each bind, over the row item's attr list.
     */
    @Override
    protected void convert(@NonNull BaseViewHolder helper, FruitsBean.AttrsBean item) {
        helper.setText(R.id.tv_label_title, item.name);
        TagFlowLayout layout = helper.getView(R.id.layout_label);

        TagAdapter<String> tagAdapter = new TagAdapter<String>(item.attr) {
            @Override
            public View getView(FlowLayout flowLayout, int position, String s) {
                // Each tag is inflated with the flow layout as parent for its layout params, but
                // it is not attached, because TagFlowLayout adds the view itself.
                TextView view = (TextView) LayoutInflater.from(mContext).inflate(R.layout.view_label_text, layout, false);
                view.setText(s);
                return view;
            }

            // Records the choice, reports it, then applies the selected style: white text on the
            // green background.
            @Override
            public void onSelected(int position, View view) {
                super.onSelected(position, view);
                // The stored value is the tapped tag's own value.
                map.put(item.fa_id, item.attr.get(position));

                // The listener gets the adapter's own map object, so later taps change the map it
                // already holds.
                if (null != onTagItemClickListeners) {
                    onTagItemClickListeners.onTags(map);
                }

                TextView textView = (TextView) view;
                textView.setTextColor(mContext.getResources().getColor(R.color.white));
                textView.setBackgroundResource(R.drawable.round_rect_solid_green_25dp_bg);

            }

            // Only restores the gray style. The map keeps the value chosen last for that group.
            @Override
            public void unSelected(int position, View view) {
                super.unSelected(position, view);
                TextView textView = (TextView) view;
                textView.setTextColor(mContext.getResources().getColor(R.color.textColor));
                textView.setBackgroundResource(R.drawable.round_rect_solid_gray_20dp_bg);
            }
        };
        layout.setAdapter(tagAdapter);
    }

    /**
     * Callback receiving every group's current choice, keyed by fa_id.
     */
    public interface OnTagItemClickListeners {
        void onTags(HashMap<String,String> str);
    }
}
