/*
 * Binds each UtBean to a label chip in the list, showing its type text and styling the chip by the
 * item's isSelect flag. The adapter only reads that flag, so changing the selection means updating
 * the bean and refreshing the adapter.
 */
package com.lordalia.dd.adapter;

import android.widget.TextView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lordalia.dd.R;
import com.lordalia.dd.bean.BoardDetailsBean;

import java.util.List;

public class LabelAdapter extends BaseQuickAdapter<BoardDetailsBean.UtBean, BaseViewHolder> {

    public LabelAdapter(int layoutResId, @Nullable List<BoardDetailsBean.UtBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, BoardDetailsBean.UtBean item) {
        TextView tvLabel = helper.getView(R.id.tv_label);
        tvLabel.setText(item.type);
        // Selected items get white text on the solid green background; all others get gray text on
        // the outlined background.
        if (item.isSelect) {
            tvLabel.setTextColor(mContext.getResources().getColor(R.color.white));
            tvLabel.setBackgroundResource(R.drawable.round_rect_solid_green_25dp_bg);

        } else {
            tvLabel.setBackgroundResource(R.drawable.orange_line_gray_25dp_bg);
            tvLabel.setTextColor(mContext.getResources().getColor(R.color.gray2));

        }
    }
}
