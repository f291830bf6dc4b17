/*
 * Binds a friends ranking list. Rows get a medal image for the first three positions and a number
 * for the others, followed by avatar, nickname, tree and used energy. A function icon shows on
 * rows whose has_energy is above zero, but never on the row whose friend_id equals the userId
 * given to the three-argument constructor.
 */
package com.lordalia.dd.adapter;

import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.lordalia.dd.R;
import com.lordalia.dd.bean.FriendsBean;

import java.util.List;

public class FriendsRankAdapter extends BaseQuickAdapter<FriendsBean.friendBean, BaseViewHolder> {

    /**
     * This id is compared against friend_id to find the row to exclude. It stays null with the
     * two-argument constructor, and then no row is excluded.
     */
    private String userId;


    public FriendsRankAdapter(int layoutResId, @Nullable List<FriendsBean.friendBean> data) {
        super(layoutResId, data);
    }

    public FriendsRankAdapter(int layoutResId, List<FriendsBean.friendBean> data, String userId) {
        super(layoutResId, data);
        this.userId = userId;
    }

    /**
     * Rank comes from the adapter position, so the data list must already be sorted in ranking
     * order.
     */
    @Override
    protected void convert(@NonNull BaseViewHolder helper, FriendsBean.friendBean item) {

        ImageView ivRank = helper.getView(R.id.iv_rank);
        TextView tvRank = helper.getView(R.id.tv_rank);
        // Both rank views are hidden first, so the branches below need only show the one they use.
        // This also resets recycled rows.
        tvRank.setVisibility(View.GONE);
        ivRank.setVisibility(View.GONE);
        if (helper.getAdapterPosition() == 0) {
            ivRank.setVisibility(View.VISIBLE);
            ivRank.setImageResource(R.drawable.ic_friends_1);
        }else if (helper.getAdapterPosition() == 1) {
            ivRank.setVisibility(View.VISIBLE);
            ivRank.setImageResource(R.drawable.ic_friends_2);
        }else if (helper.getAdapterPosition() == 2) {
            ivRank.setVisibility(View.VISIBLE);
            ivRank.setImageResource(R.drawable.ic_friends_3);
        }else {
            tvRank.setVisibility(View.VISIBLE);
            // Position 3 shows "4". The int is added to 1 before the string concatenation, because
            // evaluation runs left to right.
            tvRank.setText(helper.getAdapterPosition() + 1 + "");
        }

        ImageView ivFunction = helper.getView(R.id.iv_function);
        // For the excluded user the icon is hidden whatever has_energy is. For every other row the
        // icon is visible only when has_energy is above zero.
        if (!TextUtils.isEmpty(userId) && userId.equals(item.friend_id)) {
            ivFunction.setVisibility(View.INVISIBLE);
        }else {
            if (item.has_energy > 0) {
                ivFunction.setVisibility(View.VISIBLE);
            }else {
                ivFunction.setVisibility(View.INVISIBLE);
            }
        }

        SimpleDraweeView ivUserPhoto = helper.getView(R.id.iv_user_photo);
            ivUserPhoto.setImageURI(Uri.parse(item.avatar));
            helper.setText(R.id.tv_user_name, item.nickname);
            // Empty text is set explicitly so that a recycled row does not keep the previous
            // friend's tree.
            if (TextUtils.isEmpty(item.tree)) {
                helper.setText(R.id.tv_user_des, "");
            }else {
                helper.setText(R.id.tv_user_des, item.tree);
            }
            // Shows the used energy followed by "g".
            helper.setText(R.id.tv_user_num,item.use_energy + "g");
    }

}
