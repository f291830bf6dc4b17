/*
 * Renders letter rows with avatar, nickname, time and content, plus two indicators driven by
 * whether the letter's user_id matches the userId given at construction and by the isFriends mode.
 * The status icon marks letters from that user, while the unread dot marks unread letters from
 * others and appears only outside friends mode.
 */
package com.lordalia.dd.adapter;

import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.lordalia.dd.R;
import com.lordalia.dd.bean.LetterBean;

import java.util.List;

public class LetterListAdapter extends BaseQuickAdapter<LetterBean, BaseViewHolder> {
    /**
     * Fixed at construction; when true the unread dot is never shown.
     */
    private boolean isFriends;
    private String userId;

    public LetterListAdapter(int layoutResId, @Nullable List<LetterBean> data, boolean isFriends, String userId) {
        super(layoutResId, data);
        this.isFriends = isFriends;
        this.userId = userId;
    }

    @Override
    protected void convert(BaseViewHolder helper, LetterBean item) {
        SimpleDraweeView sdv_photo = helper.getView(R.id.iv_photo);
        sdv_photo.setImageURI(Uri.parse(item.avatar));
        helper.setText(R.id.tv_name, item.nickname);
        helper.setText(R.id.tv_time, item.friend_time);
        helper.setText(R.id.tv_content, item.content);
        ImageView ivDot = helper.getView(R.id.iv_dot);
        ImageView ivLetterStatus = helper.getView(R.id.iv_letter_status);
        // item.user_id must not be null or equals throws; on a match, type 1 shows the write icon
        // and any other type shows the reply icon.
        if (item.user_id.equals(userId)) {
            ivLetterStatus.setVisibility(View.VISIBLE);
            if (item.type == 1) {
                ivLetterStatus.setImageResource(R.drawable.ic_letter_write);
            } else {
                ivLetterStatus.setImageResource(R.drawable.ic_letter_reply);
            }
        } else {
            ivLetterStatus.setVisibility(View.GONE);
        }
        if (!isFriends && !item.user_id.equals(userId)) {
            if (item.is_read == 0) {
                ivDot.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE rather than GONE keeps the dot's space, so the row layout does not
                // shift.
                ivDot.setVisibility(View.INVISIBLE);
            }
        } else {
            ivDot.setVisibility(View.INVISIBLE);
        }
    }
}
