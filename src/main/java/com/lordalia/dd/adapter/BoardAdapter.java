/*
 * Binds a board offer row with its cover, description, name and status text. A positive price
 * shows "¥ " plus the price and hides the energy row. A free offer shows the energy cost and a
 * status that depends on whether a user is stored locally and on the remaining energy balance.
 */
package com.lordalia.dd.adapter;

import android.net.Uri;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.lordalia.dd.R;
import com.lordalia.dd.bean.BenefitFarmBean;
import com.lordalia.dd.bean.UserInfo;
import com.lordalia.dd.utils.XmlStorage;

import java.util.List;

public class BoardAdapter extends BaseQuickAdapter<BenefitFarmBean.FreeBean, BaseViewHolder> {

    public BoardAdapter(int layoutResId, @Nullable List<BenefitFarmBean.FreeBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, BenefitFarmBean.FreeBean item) {
        // The stored user is read again from local storage on every bind. When nothing is stored
        // under "user", the result is treated as logged out.
        UserInfo userInfo = XmlStorage.beanFromJson(mContext, "user", UserInfo.class);
        SimpleDraweeView iv_img = helper.getView(R.id.iv_img);
        iv_img.setImageURI(Uri.parse(item.cover));
        helper.setText(R.id.tv_board_des, item.des);
        helper.setText(R.id.tv_name, item.name);
        TextView tv_des = helper.getView(R.id.tv_des);
        LinearLayout layout_energy = helper.getView(R.id.layout_energy);
        // Price is checked first, so a paid item never shows the login or energy text.
        if (item.price > 0) {
            layout_energy.setVisibility(View.INVISIBLE);
            tv_des.setText("¥ " + item.price);
        } else {
            // Without a stored user, free items prompt for login. Otherwise the balance decides
            // the text. For example, a balance_energy of 15 gives "还差15g", and 0 or less gives
            // "可以更换".
            if (userInfo == null) {
                tv_des.setText("登陆领取");
            } else if (item.balance_energy <= 0) {
                tv_des.setText("可以更换");
            } else {
                tv_des.setText("还差" + item.balance_energy + "g");
            }
            helper.setText(R.id.tv_energy, item.energy + "g");
            layout_energy.setVisibility(View.VISIBLE);
        }
    }
}
