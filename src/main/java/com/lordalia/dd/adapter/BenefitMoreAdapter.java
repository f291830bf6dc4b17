/*
 * Binds a mixed list of benefit items, picking one of three layouts by item type. Types 3 and 5
 * share the same layout. Every row gets its name and a buy button registered for child clicks. The
 * type then decides what else is shown: a seed progress bar toward an energy target, a seed with a
 * price, or a board offer bought with money or exchanged for energy. A separate helper turns a
 * timestamp string into its two-digit month.
 */
package com.lordalia.dd.adapter;

import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.lordalia.dd.R;
import com.lordalia.dd.bean.BenefitFarmBean;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import me.zhouzhuo.zzhorizontalprogressbar.ZzHorizontalProgressBar;

public class BenefitMoreAdapter extends BaseMultiItemQuickAdapter<BenefitFarmBean.FreeBean, BaseViewHolder> {


    public BenefitMoreAdapter(List<BenefitFarmBean.FreeBean> data) {
        super(data);
        // Each type number returned by FreeBean.getItemType is mapped to the layout inflated for
        // it.
        addItemType(1, R.layout.item_benefit_more_sl);
        addItemType(2, R.layout.item_benefit_more_tm);
        addItemType(3, R.layout.view_benefit_buy_module_2);
        addItemType(5, R.layout.view_benefit_buy_module_2);
    }

    @Override
    protected void convert(BaseViewHolder helper, BenefitFarmBean.FreeBean item) {
        SimpleDraweeView iv_goods_img = helper.getView(R.id.iv_goods_img);
        helper.setText(R.id.tv_goods_name, item.name);
        // The button reference is kept so the type 3 and 5 branch can change its caption.
        TextView tv = helper.getView(R.id.btn_buy);
        helper.addOnClickListener(R.id.btn_buy);
        switch (item.getItemType()) {
            case 1:
                iv_goods_img.setImageURI(Uri.parse(item.seed_icon));
                TextView tv_goods_des = helper.getView(R.id.tv_goods_des);
                ZzHorizontalProgressBar progressView = helper.getView(R.id.progressView);
                // A zero or negative remaining balance means the target is reached, so max and
                // progress are both set to 1 to draw a full bar.
                if (item.balance_energy <= 0) {
                    progressView.setMax(1);
                    progressView.setProgress(1);
                    tv_goods_des.setText("可以更换了");
                } else if (!TextUtils.isEmpty(item.energy)) {
                    // energy must be a whole-number string, or parseInt throws. For example,
                    // energy "100" and use_energy 30 give "还差70g更换". Once use_energy reaches the
                    // max, the text reads "可以更换了".
                    int maxProgress = Integer.parseInt(item.energy);
                    progressView.setMax(maxProgress);
                    progressView.setProgress((int) item.use_energy);
                    if (item.use_energy < maxProgress) {
                        tv_goods_des.setText("还差" + (int) (maxProgress - item.use_energy) + "g更换");
                    } else {
                        tv_goods_des.setText("可以更换了");
                    }
                } else {
                    // With no energy target, the bar is reset to empty and the description is
                    // cleared.
                    progressView.setProgress(0);
                    tv_goods_des.setText("");
                }
                break;
            case 2:
                iv_goods_img.setImageURI(Uri.parse(item.seed_icon));
                helper.setText(R.id.tv_price, "¥" + item.price);
                break;
            case 3:
            case 5:
                iv_goods_img.setImageURI(Uri.parse(item.cover));
                helper.setText(R.id.tv_board_des, item.des);
                TextView tv_des = helper.getView(R.id.tv_des);
                LinearLayout layout_energy = helper.getView(R.id.layout_energy);
                // A positive price makes the offer a purchase: the energy row is made INVISIBLE,
                // so it keeps its space, and the button reads "购买". Otherwise the item is an
                // energy exchange. For example, a balance_energy of 20 shows "还差20g".
                if (item.price > 0) {
                    layout_energy.setVisibility(View.INVISIBLE);
                    tv_des.setText("¥ " + item.price);
                    tv.setText("购买");
                } else {
                    tv.setText("兑换");
                    if (item.balance_energy <= 0) {
                        tv_des.setText("可以更换");
                    } else {
                        tv_des.setText("还差" + item.balance_energy + "g");
                    }
                    helper.setText(R.id.tv_energy, item.energy + "g");
                    layout_energy.setVisibility(View.VISIBLE);
                }
                // This check comes after the price branch, so for type 5 it overrides "购买" or "兑换"
                // with "选择".
                if (item.getItemType() == 5) {
                    tv.setText("选择");
                }
                break;
        }
    }


    /**
     * Parses a "yyyy-MM-dd HH:mm:ss" string and returns only its month as two digits. A null or
     * empty input returns "". Text in any other format throws ParseException. Both formatters use
     * the default locale and time zone.
     */
    public String timer(String time) throws ParseException {
        if (TextUtils.isEmpty(time)) {
            return "";
        }
        String format = "yyyy-MM-dd HH:mm:ss";
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        Date date = sdf.parse(time);
        SimpleDateFormat sdf1 = new SimpleDateFormat("MM");
        return sdf1.format(date);
    }
}
