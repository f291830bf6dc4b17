/*
 * Binds picked images for an upload grid. One marker path turns a row into the add-image tile;
 * other paths load as a local file if it exists, and otherwise as a URI string.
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

import java.io.File;
import java.util.List;

public class ImageAdapter extends BaseQuickAdapter<LocalMedia, BaseViewHolder> {

    public ImageAdapter(int layoutResId, @Nullable List<LocalMedia> data) {
        super(layoutResId, data);
    }

    /**
     * The scale type is set in both branches, because a recycled row may have come from the other
     * kind of tile.
     */
    @Override
    protected void convert(@NonNull BaseViewHolder helper, LocalMedia item) {
        SimpleDraweeView ivImg = helper.getView(R.id.iv_image);
        // getPath must not return null here, since equals is called on it.
        if (item.getPath().equals("000000")) {
            ivImg.setImageResource(R.drawable.ic_add_img);
            ivImg.setScaleType(ImageView.ScaleType.FIT_XY);
        }else {
            File file = new File(item.getPath());
            if (file.exists()) {//如果本地文件存在，那么加载本地
                ivImg.setImageURI(Uri.fromFile(file));
            }else {
                // Passes the path unchanged to the String overload, which takes it as a URI such
                // as a remote address.
                ivImg.setImageURI(item.getPath());
            }
            ivImg.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
    }
}
