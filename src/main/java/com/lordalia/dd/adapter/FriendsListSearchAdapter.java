/*
 * Binds each FriendsListSearchBean to a row with its avatar, loaded from the avatar string, and
 * its nickname.
 */
package com.lordalia.dd.adapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.lordalia.dd.R;
import com.lordalia.dd.bean.FriendsListSearchBean;

import java.util.List;

/**
 * Friends found for a letter, each with avatar and nickname.
 */
public class FriendsListSearchAdapter extends BaseQuickAdapter<FriendsListSearchBean, BaseViewHolder> {


    public FriendsListSearchAdapter(int layoutResId, @Nullable List<FriendsListSearchBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, FriendsListSearchBean item) {
        SimpleDraweeView ivUserPhoto = helper.getView(R.id.iv_user_photo);
        // The String overload of setImageURI is used, so the avatar string is passed to the view
        // without first making a Uri.
        ivUserPhoto.setImageURI(item.avatar);
        helper.setText(R.id.tv_user_name, item.nickname);
    }
}
