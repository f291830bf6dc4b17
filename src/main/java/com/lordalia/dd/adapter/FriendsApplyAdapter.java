/*
 * Binds friend requests: avatar, nickname and message, plus an accept button. The button's text
 * and background follow the request status, and taps on it go to the adapter's child-click
 * listener.
 */
package com.lordalia.dd.adapter;

import android.net.Uri;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.lordalia.dd.R;
import com.lordalia.dd.bean.FriendsApplyBean;

import java.util.List;

public class FriendsApplyAdapter extends BaseQuickAdapter<FriendsApplyBean.FriendBean, BaseViewHolder> {


    public FriendsApplyAdapter(int layoutResId, @Nullable List<FriendsApplyBean.FriendBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, FriendsApplyBean.FriendBean item) {

        SimpleDraweeView ivUserPhoto = helper.getView(R.id.iv_user_photo);
        ivUserPhoto.setImageURI(Uri.parse(item.avatar));
        helper.setText(R.id.tv_user_name, item.nickname);
        helper.setText(R.id.tv_des, item.des);


        TextView btnAddFriends = helper.getView(R.id.btn_add_friends);
        // Only status 2 counts as accepted and gets the gray style. Every other value shows the
        // green accept button.
        if (item.status == 2) {
            btnAddFriends.setText("已同意");
            btnAddFriends.setBackgroundResource(R.drawable.round_rect_solid_gray_20dp_bg);
        }else {
            btnAddFriends.setText("同意");
            btnAddFriends.setBackgroundResource(R.drawable.round_rect_solid_green_25dp_bg);
        }
        // The listener is registered on every bind, so a recycled row keeps reporting taps for the
        // item it now shows.
        helper.addOnClickListener(R.id.btn_add_friends);
    }
}
