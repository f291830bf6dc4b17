/*
 * Binds one free-tree offer per row: the seed icon, the name, an energy progress bar and a hint
 * line. The state of each row depends on whether a stored user exists and then on the offer's
 * balance_energy, energy and use_energy values. When no user is stored the bar is shown gray and
 * full with a log-in prompt; otherwise it is green and either full, or filled to use_energy out of
 * energy.
 */
package com.lordalia.dd.adapter;

import android.net.Uri;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.lordalia.dd.R;
import com.lordalia.dd.bean.BenefitFarmBean;
import com.lordalia.dd.bean.UserInfo;
import com.lordalia.dd.utils.XmlStorage;

import java.util.List;

import me.zhouzhuo.zzhorizontalprogressbar.ZzHorizontalProgressBar;

public class FreeTreeAdapter extends BaseQuickAdapter<BenefitFarmBean.FreeBean, BaseViewHolder> {




    public FreeTreeAdapter(int layoutResId, @Nullable List<BenefitFarmBean.FreeBean> data) {
        super(layoutResId, data);
    }

    /**
     * The row state comes from the stored user and then from the offer's energy fields. Later
     * branches only run when the earlier checks let them through.
     */
    @Override
    protected void convert(@NonNull BaseViewHolder holder, BenefitFarmBean.FreeBean item) {


        // The user is read from XmlStorage once for each bound row, not once per adapter. A login
        // or logout therefore appears on the next rebind without recreating the adapter.
        UserInfo info = XmlStorage.beanFromJson(mContext, "user", UserInfo.class);

        SimpleDraweeView ivUserPhoto = holder.getView(R.id.iv_img);
        ivUserPhoto.setImageURI(Uri.parse(item.seed_icon));
        holder.setText(R.id.tv_name, item.name);
        ZzHorizontalProgressBar progressBar = holder.getView(R.id.progressView);
        TextView tvDes = holder.getView(R.id.tv_des);
        // A null user is treated as logged out. A max of 1 with a progress of 1 draws a full bar,
        // which is tinted gray here.
        if (info == null) {
            tvDes.setText("登陆领取");
            progressBar.setProgressColor(mContext.getResources().getColor(R.color.gray));
            progressBar.setMax(1);
            progressBar.setProgress(1);
        }else {
            progressBar.setBorderColor(mContext.getResources().getColor(R.color.green1));
            progressBar.setProgressColor(mContext.getResources().getColor(R.color.green1));
            // Zero or negative remaining balance also draws a full bar and shows the can-change
            // text. The energy values are not read in that case.
            if (item.balance_energy <= 0) {
                progressBar.setMax(1);
                progressBar.setProgress(1);
                tvDes.setText("可以更换了");
            }else {
                tvDes.setText("");
                // When energy is empty, the bar keeps whatever max and progress it already had,
                // and the hint stays blank.
                if (!TextUtils.isEmpty(item.energy)) {
                    // energy is a String and must hold a decimal integer, because Integer.parseInt
                    // throws NumberFormatException on anything else.
                    int max = Integer.parseInt(item.energy);
                    progressBar.setMax(max);
                    progressBar.setProgress((int) item.use_energy);
                    // For example, energy "100" with use_energy 30 shows a shortfall of 70. Once
                    // use_energy reaches max, the hint stays empty.
                    if (item.use_energy < max) {
                        tvDes.setText("还差" + (int)(max - item.use_energy) + "g更换");
                    }
                }

            }
        }
    }
}
