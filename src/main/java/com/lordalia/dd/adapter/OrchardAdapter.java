/*
 * Lists orchard records as a timeline of text lines, formatting each row by its adapter position.
 * Callers pass the total row count through setCount so the connecting line can be hidden on the
 * last row; until then size is 0 and every line shows.
 */
package com.lordalia.dd.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lordalia.dd.R;
import com.lordalia.dd.bean.OrchardBean;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class OrchardAdapter extends BaseQuickAdapter<OrchardBean.RecordBean, BaseViewHolder> {
    private int size = 0;

    public OrchardAdapter(int layoutResId, @Nullable List<OrchardBean.RecordBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, OrchardBean.RecordBean item) {
        int adapterPosition = helper.getAdapterPosition();
        TextView tv_line = helper.getView(R.id.tv_line);
        if (size == adapterPosition + 1) {
            tv_line.setVisibility(View.GONE);
        } else {
            tv_line.setVisibility(View.VISIBLE);
        }
        // Row 0 shows only the description, row 1 prefixes the raw create_time, and later rows
        // prefix only the date part; on a parse failure that row's text is not set at all.
        if (adapterPosition == 0) {
            helper.setText(R.id.tv_content, item.des);
        } else if (adapterPosition == 1) {
            helper.setText(R.id.tv_content, item.create_time + "   " + item.des);
        } else {
            try {
                helper.setText(R.id.tv_content, timer(item.create_time) + "   " + item.des);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Parses a yyyy-MM-dd HH:mm:ss string and returns just its yyyy-MM-dd part; null or empty
     * input returns an empty string, and any other format throws ParseException.
     */
    public String timer(String time) throws ParseException {
        if (TextUtils.isEmpty(time)) {
            return "";
        }
        Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(date);
    }

    public void setCount(int size) {
        this.size = size;
    }
}
