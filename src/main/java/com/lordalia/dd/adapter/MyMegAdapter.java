/*
 * Displays message list items in two layouts chosen by each ListBean's item type: type 1 uses
 * item_my_meg_1 and type 2 uses item_my_meg_2.
 */
package com.lordalia.dd.adapter;

import android.net.Uri;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.lordalia.dd.R;
import com.lordalia.dd.bean.MyMegBean;

import java.util.List;

public class MyMegAdapter extends BaseMultiItemQuickAdapter<MyMegBean.ListBean, BaseViewHolder> {
    public MyMegAdapter(List<MyMegBean.ListBean> data) {
        super(data);
        addItemType(1, R.layout.item_my_meg_1);
        addItemType(2, R.layout.item_my_meg_2);
    }

    @Override
    protected void convert(BaseViewHolder helper, MyMegBean.ListBean item) {
        // Type 1 rows show creation time, title and description; type 2 rows show title,
        // description and a cover image loaded from item.cover. Any other type binds nothing here.
        switch (helper.getItemViewType()) {
            case 1:
                helper.setText(R.id.tv_time, item.create_time);
                helper.setText(R.id.tv_title, item.title);
                helper.setText(R.id.tv_des, item.des);
                break;
            case 2:
                helper.setText(R.id.tv_title, item.title);
                helper.setText(R.id.tv_des, item.des);
                SimpleDraweeView sdv_meg = helper.getView(R.id.iv_meg);
                sdv_meg.setImageURI(Uri.parse(item.cover));
                break;
        }
    }
}
