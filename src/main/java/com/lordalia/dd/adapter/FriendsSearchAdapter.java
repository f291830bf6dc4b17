/*
 * Binds user search results: avatar, nickname and an add-friend button. The button's text and
 * background follow the relationship status, and taps on it go to the adapter's child-click
 * listener.
 */
package com.lordalia.dd.adapter;

import android.text.TextUtils;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.lordalia.dd.R;
import com.lordalia.dd.bean.FriendsSearchBean;

import java.util.List;

public class FriendsSearchAdapter extends BaseQuickAdapter<FriendsSearchBean.ListBean, BaseViewHolder> {


    public FriendsSearchAdapter(int layoutResId, @Nullable List<FriendsSearchBean.ListBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, FriendsSearchBean.ListBean item) {

        SimpleDraweeView ivUserPhoto = helper.getView(R.id.iv_user_photo);
        // When the avatar is empty or null, the default drawable is shown instead, so a recycled
        // row never keeps the last user's image.
        if (!TextUtils.isEmpty(item.avatar)) {
            ivUserPhoto.setImageURI(item.avatar);
        }else {
            ivUserPhoto.setImageResource(R.drawable.ic_user_photo);
        }
        helper.setText(R.id.tv_user_name, item.nickname + "");

        // Taps are reported in every status, including waiting and already friends. The listener
        // must check the status itself.
        helper.addOnClickListener(R.id.btn_add_friends);

        TextView btnAddFriends = helper.getView(R.id.btn_add_friends);

        // Status 1 means a request is waiting and status 2 means already friends; both get the
        // gray style. Any other value shows the green add button.
        if (item.status == 1) {
            btnAddFriends.setText("等待通过");
            btnAddFriends.setBackgroundResource(R.drawable.round_rect_solid_gray_20dp_bg);
        }else if (item.status == 2) {
            btnAddFriends.setText("已是好友");
            btnAddFriends.setBackgroundResource(R.drawable.round_rect_solid_gray_20dp_bg);
        }else {
            btnAddFriends.setText("添加好友");
            btnAddFriends.setBackgroundResource(R.drawable.round_rect_solid_green_25dp_bg);
        }
    }
}
