/*
 * Binds fruit choices in a dialog, one TreeListBean.ListBean per row, showing its name and seed
 * icon.
 */
package com.lordalia.dd.adapter;

import android.net.Uri;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.lordalia.dd.R;
import com.lordalia.dd.bean.TreeListBean;

import java.util.List;

public class GameFruitsDialogAdapter extends BaseQuickAdapter<TreeListBean.ListBean, BaseViewHolder> {

    public GameFruitsDialogAdapter(int layoutResId, @Nullable List<TreeListBean.ListBean> data) {
        super(layoutResId, data);

    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, TreeListBean.ListBean item) {
        helper.setText(R.id.tv_fruits_name, item.name);
        SimpleDraweeView ivFruits = helper.getView(R.id.iv_fruits);
        // The cast needs iv_fruits to sit directly inside a LinearLayout in the item layout, or a
        // ClassCastException is thrown.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) ivFruits.getLayoutParams();
        ivFruits.setImageURI(Uri.parse(item.seed_icon));
    }
}
