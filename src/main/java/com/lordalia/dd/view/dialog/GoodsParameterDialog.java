/*
 * Shows a bottom-anchored purchase sheet for one product: image, name, struck-through original
 * price, member price, a quantity stepper and an optional set of selectable option tags. The
 * constructor inflates the layout and binds every view through the overridden setView. setData
 * then stores the product and fills the views, and it must run before the stepper is used, because
 * the add button reads the product's sale limit. Tapping the buy view hands the chosen quantity
 * and tag index to the listener and leaves the dialog open.
 */
package com.lordalia.dd.view.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Paint;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lordalia.dd.R;
import com.lordalia.dd.bean.FruitsBean;
import com.lordalia.helpterlib.ToastUtil;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;

public class GoodsParameterDialog extends AlertDialog implements View.OnClickListener {
    ImageView ivClose;
    SimpleDraweeView ivGoods;
    TextView tvGoodsName;
    TextView tvGoodsContent;
    TextView tvGoodsOldPrice;
    TextView tvGoodsNewPrice;
    TextView tvLabelTitle;
    TextView lines2;
    ImageView ivAdd;
    TextView tvGoodsNum;
    ImageView ivMinus;
    RelativeLayout layoutGoodsNum;
    TextView tvGoingBuy;
    TagFlowLayout tagFlowLayout;
    LinearLayout layoutCondition;
    /**
     * The chosen quantity; it starts at 1, and the minus button never takes it below 1.
     */
    private int goodsNum = 1;
    /**
     * Position of the selected tag in attrs.attr, or -1 when no tag is selected.
     */
    private int attrsIndex = -1;
    private FruitsBean fruitsBean;
    private OnSureOrderListener onSureOrderListener;


    private ArrayList<FruitsBean.AttrsBean> attrsBeans;
    /**
     * Kept so the tag callbacks can look up text colours from resources.
     */
    private Context context;

    public GoodsParameterDialog(Context context) {
        super(context, R.style.WhiteDialog);
        this.context = context;
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_goods_parameter, null);
        attrsBeans = new ArrayList<>();
        setView(view);
    }

    @Override
    public void show() {
        super.show();
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        attributes.gravity = Gravity.BOTTOM;
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(attributes);
    }

    @Override
    public void setView(View view) {
        // The constructor calls this, so every view is bound before setData fills the views; each
        // lookup depends on the inflated layout containing that id.
        super.setView(view);
        ivClose = view.findViewById(R.id.iv_close);
        ivGoods = view.findViewById(R.id.iv_goods);
        tvGoodsName = view.findViewById(R.id.tv_goods_name);
        tvGoodsContent = view.findViewById(R.id.tv_goods_content);
        tvGoodsOldPrice = view.findViewById(R.id.tv_goods_old_price);
        tvGoodsNewPrice = view.findViewById(R.id.tv_goods_new_price);
        tvLabelTitle = view.findViewById(R.id.tv_label_title);
        lines2 = view.findViewById(R.id.lines2);
        ivAdd = view.findViewById(R.id.iv_add);
        tvGoodsNum = view.findViewById(R.id.tv_goods_num);
        ivMinus = view.findViewById(R.id.iv_minus);
        layoutGoodsNum = view.findViewById(R.id.layout_goods_num);
        tvGoingBuy = view.findViewById(R.id.tv_going_buy);
        tagFlowLayout = view.findViewById(R.id.layout_label);
        layoutCondition = view.findViewById(R.id.layout_condition);

        ivClose.setOnClickListener(this);
        ivAdd.setOnClickListener(this);
        ivMinus.setOnClickListener(this);
        tvGoingBuy.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_close:
                dismiss();
                break;
            case R.id.iv_add:
                // A sale_limit of 0 means there is no cap. Otherwise the count stops at the limit:
                // with a limit of 3 and goodsNum at 3, the toast shows and the count stays 3.
                if (fruitsBean.sale_limit == 0) {
                    goodsNum++;
                } else if (goodsNum < fruitsBean.sale_limit) {
                    goodsNum++;
                } else {
                    ToastUtil.show("数量已达到上限", getContext());
                }
                tvGoodsNum.setText(goodsNum + "");
                break;
            case R.id.iv_minus:
                // At 1, pressing minus leaves the count unchanged and only rewrites the same text.
                if (goodsNum > 1) {
                    goodsNum--;
                }
                tvGoodsNum.setText(goodsNum + "");
                break;
            case R.id.tv_going_buy:
                if (onSureOrderListener != null) {
                    // attrsIndex is passed as is, so the listener receives -1 when no tag is
                    // selected; the dialog is not dismissed here.
                    onSureOrderListener.onNumber(goodsNum, attrsIndex);
                }
                break;
            default:
                break;
        }
    }


    public void setOnSureOrderListener(OnSureOrderListener onSureOrderListener) {
        this.onSureOrderListener = onSureOrderListener;
    }

    public void setData(FruitsBean fruitsBean) {
        this.fruitsBean = fruitsBean;
        setViewData();
    }

    private void setViewData() {
        // Only the first cover URL is shown; with an empty list, the image view keeps whatever it
        // already had.
        if (fruitsBean.cover.size() > 0) {
            Uri uri = Uri.parse(fruitsBean.cover.get(0));
            ivGoods.setImageURI(uri);
        }
        tvGoodsName.setText(fruitsBean.name);
        tvGoodsContent.setText(fruitsBean.title);
        tvGoodsOldPrice.setText("原价" + fruitsBean.price);
        // ORs in the strike-through flag so the paint's other flags stay set.
        tvGoodsOldPrice.getPaint().setFlags(tvGoodsOldPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        tvGoodsNewPrice.setText("¥ " + fruitsBean.vip_price);
        tvLabelTitle.setText(fruitsBean.attrs.name);
        // A null or empty option name hides the divider and the tag section, but the tags are
        // still handed to the adapter below.
        if (!TextUtils.isEmpty(fruitsBean.attrs.name)) {
            lines2.setVisibility(View.VISIBLE);
            layoutCondition.setVisibility(View.VISIBLE);
        } else {
            lines2.setVisibility(View.GONE);
            layoutCondition.setVisibility(View.GONE);
        }
        // Creates one tag per entry in attrs.attr; tagFlowLayout drives the selection callbacks
        // defined below.
        TagAdapter adapter = new TagAdapter<String>(fruitsBean.attrs.attr) {


            @Override
            public View getView(FlowLayout parent, int position, String s) {
                TextView textView = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.view_label_text, tagFlowLayout, false);
                // Each tag shows its value followed by the unit; for example, a value of 500 with
                // unit g reads 500g.
                textView.setText(s + fruitsBean.attrs.unit);
                return textView;
            }

            @Override
            public void onSelected(int position, View view) {
                super.onSelected(position, view);
                // Records the tapped tag's position and restyles it as selected, with white text
                // on a green background.
                attrsIndex = position;
                TextView textView = (TextView) view;
                textView.setTextColor(context.getResources().getColor(R.color.white));
                textView.setBackgroundResource(R.drawable.round_rect_solid_green_25dp_bg);
            }

            @Override
            public void unSelected(int position, View view) {
                super.unSelected(position, view);
                // Clears the index only when the tag losing selection is the recorded one; an
                // unselect of any other position leaves attrsIndex unchanged.
                if (attrsIndex == position) {
                    attrsIndex = -1;
                }
                TextView textView = (TextView) view;
                // Restores the unselected look: the normal text colour on a gray background.
                textView.setTextColor(context.getResources().getColor(R.color.textColor));
                textView.setBackgroundResource(R.drawable.round_rect_solid_gray_20dp_bg);
            }
        };
        tagFlowLayout.setAdapter(adapter);
    }

    /**
     * number is at least 1; attrsIndex is a position in attrs.attr, or -1 when no tag is selected.
     */
    public interface OnSureOrderListener {
        void onNumber(int number, int attrsIndex);
    }

}
