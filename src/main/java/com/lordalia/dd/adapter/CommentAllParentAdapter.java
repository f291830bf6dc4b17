/*
 * Binds a top-level comment with its avatar, name, view count, time, text and reply count. It also
 * builds a three-column grid of the comment's pictures. Taps on the row body and on a picture are
 * forwarded through an optional listener interface: reply gets the row position, and image gets
 * the built picture list and the tapped index. The more icon is registered as a child-click target
 * instead.
 */
package com.lordalia.dd.adapter;

import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.lordalia.dd.R;
import com.lordalia.dd.bean.CommentAllBean;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

public class CommentAllParentAdapter extends BaseQuickAdapter<CommentAllBean.ListBean, BaseViewHolder> {


    public CommentAllParentAdapter(int layoutResId, @Nullable List<CommentAllBean.ListBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, CommentAllBean.ListBean item) {
        SimpleDraweeView iv_user_photo = helper.getView(R.id.iv_user_photo);
        if (!TextUtils.isEmpty(item.avatar)) {
            iv_user_photo.setImageURI(Uri.parse(item.avatar));
        } else {
            iv_user_photo.setImageURI((Uri) null);
        }
        helper.setText(R.id.tv_user_name, item.nickname);
        helper.setText(R.id.tv_eyes_num, item.view_num);
        helper.setText(R.id.tv_user_time, item.friend_time);
        helper.setText(R.id.tv_content, item.content);

        // Appending "" turns reply_num into a String for setText.
        helper.setText(R.id.tv_comment, item.reply_num + "");
        helper.addOnClickListener(R.id.iv_more);
        LinearLayout layout = helper.getView(R.id.layout);
        // A new listener is set on each bind. Its position is read at click time, so it reflects
        // where the row is after any list change.
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemLayoutClickLister!=null){
                    onItemLayoutClickLister.reply(helper.getAdapterPosition());
                }
            }
        });

        RecyclerView recyclerView = helper.getView(R.id.recyclerView);
        // pics must be non-null for the loop below. An empty list gives an empty grid.
        List<String> mPics = item.pics;
        //构建图片集合
        ArrayList<LocalMedia> images = new ArrayList<>();
        for (String mPic : mPics) {
            LocalMedia localMedia = new LocalMedia();
            localMedia.setPath(mPic);
            images.add(localMedia);
        }

        // Each bind creates a new image adapter and layout manager for this row's nested list.
        ImageAdapter imageAdapter = new ImageAdapter(R.layout.item_image, images);
        recyclerView.setLayoutManager(new GridLayoutManager(mContext, 3));
        recyclerView.setAdapter(imageAdapter);
        imageAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The listener is checked at click time, so it can be set after binding, or left
                // unset, in which case taps do nothing.
                if (onItemLayoutClickLister!=null){
                    onItemLayoutClickLister.image(images,position);
                }
            }
        });
    }

    private OnItemLayoutClickLister onItemLayoutClickLister;

    public void setOnItemLayoutClickLister(OnItemLayoutClickLister onItemLayoutClickLister) {
        this.onItemLayoutClickLister = onItemLayoutClickLister;
    }

    /**
     * Callback for row taps (reply) and picture taps (image), set through
     * setOnItemLayoutClickLister.
     */
    public interface OnItemLayoutClickLister{
        void image(ArrayList<LocalMedia> localMedia,int position);
        void reply(int position);
    }
}
