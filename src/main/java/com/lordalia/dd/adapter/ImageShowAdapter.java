/*
 * Shows images by parsing each LocalMedia path as a Uri and center-cropping it.
 */
package com.lordalia.dd.adapter;

import android.net.Uri;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.lordalia.dd.R;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.List;

public class ImageShowAdapter extends BaseQuickAdapter<LocalMedia, BaseViewHolder> {

    public ImageShowAdapter(int layoutResId, @Nullable List<LocalMedia> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, LocalMedia item) {
        SimpleDraweeView ivImg = helper.getView(R.id.iv_image);
        // Uri.parse keeps the path as given, so it must already be in a form SimpleDraweeView can
        // load.
        ivImg.setImageURI(Uri.parse(item.getPath()));
        ivImg.setScaleType(ImageView.ScaleType.CENTER_CROP);
    }
}
