/*
 * Lists phone contacts for adding friends, showing each PhoneDto's photo, name and an add button
 * whose label and background reflect whether a request was already sent. Button taps reach the
 * host through the library's child-click listener.
 */
package com.lordalia.dd.adapter;

import android.net.Uri;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.lordalia.dd.R;
import com.lordalia.dd.utils.PhoneUtil;

import java.io.File;
import java.util.List;

public class PhoneBookAdapter extends BaseQuickAdapter<PhoneUtil.PhoneDto, BaseViewHolder> {

    public PhoneBookAdapter(int layoutResId, @Nullable List<PhoneUtil.PhoneDto> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, PhoneUtil.PhoneDto item) {
        SimpleDraweeView iv_user_photo = helper.getView(R.id.iv_user_photo);
        // A non-empty photo value is read as a local file path; otherwise the default user image
        // is shown.
        if (!TextUtils.isEmpty(item.getPhoto())) {
            iv_user_photo.setImageURI(Uri.fromFile(new File(item.getPhoto())));
        } else {
            iv_user_photo.setImageResource(R.drawable.ic_user_photo);
        }
        // Concatenating with an empty string turns a null name into the text "null" instead of
        // failing.
        helper.setText(R.id.tv_user_name, "" + item.getName());
        helper.addOnClickListener(R.id.btn_add_friends);
        TextView btn_add_friends = helper.getView(R.id.btn_add_friends);
        // isApply true shows the waiting label on gray; false offers adding on green.
        if (item.isApply()) {
            btn_add_friends.setText("等待通过");
            btn_add_friends.setBackgroundResource(R.drawable.round_rect_solid_gray_20dp_bg);
        } else {
            btn_add_friends.setText("添加好友");
            btn_add_friends.setBackgroundResource(R.drawable.round_rect_solid_green_25dp_bg);

        }

    }
}
