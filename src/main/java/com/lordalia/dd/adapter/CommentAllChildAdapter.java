/*
 * Binds a reply in a comment thread. It shows the replier's avatar, name and time, and one line of
 * text in the form nickname + "回复" + title + ":" + content, with the title part coloured green.
 * The image grid in the reused row layout is always hidden for replies.
 */
package com.lordalia.dd.adapter;

import android.net.Uri;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.lordalia.dd.R;
import com.lordalia.dd.bean.CommentAllBean;

import java.util.List;

public class CommentAllChildAdapter extends BaseQuickAdapter<CommentAllBean.ListBean, BaseViewHolder> {

    public CommentAllChildAdapter(int layoutResId, @Nullable List<CommentAllBean.ListBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, CommentAllBean.ListBean item) {
        SimpleDraweeView iv_user_photo = helper.getView(R.id.iv_user_photo);
        // Without an avatar, the image view is cleared.
        if (!TextUtils.isEmpty(item.avatar)) {
            iv_user_photo.setImageURI(Uri.parse(item.avatar));
        } else {
            iv_user_photo.setImageURI((Uri) null);
        }
        helper.setText(R.id.tv_user_name, item.nickname);
        helper.setText(R.id.tv_user_time, item.friend_time);
        TextView tv_content = helper.getView(R.id.tv_content);
        // Both nickname and title must be non-null, because their lengths set the span.
        String str = item.nickname + "回复" + item.title + ":" + item.content;
        SpannableStringBuilder spannableString = new SpannableStringBuilder(str);
        // The span starts after the nickname and the two characters of "回复", and covers the title.
        // For example, nickname "ab" and title "xyz" colour the characters from 4 to 7, which is
        // "xyz".
        spannableString.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.green1)), item.nickname.length() + 2, item.nickname.length() + 2 + item.title.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_content.setText(spannableString);

        RecyclerView recyclerView = helper.getView(R.id.image_recyclerView);
        // Replies show no images, so the grid is hidden on every bind.
        recyclerView.setVisibility(View.GONE);

    }
}
