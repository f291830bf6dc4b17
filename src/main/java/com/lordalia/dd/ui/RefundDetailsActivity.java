/*
 * Shows one refund's details and lets the user delete the related order. The refund and order ids
 * come from intent extras at creation. requestData sends the refund id, and delOrder, started by
 * the delete button, sends the order id. Both build the same kind of payload: uid and token when a
 * user is present, plus one id. That payload is turned into JSON with Gson, encrypted with
 * EncryptUtil.encryptDD and passed to requestCall. onResponse tells the two replies apart by
 * comparing the call with the stored dataCall and delCall.
 */
package com.lordalia.dd.ui;

import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lordalia.dd.R;
import com.lordalia.dd.base.BaseActivity;
import com.lordalia.dd.bean.GoodsInfoBean;
import com.lordalia.dd.bean.RefundDetailsBean;
import com.lordalia.dd.tools.EncryptUtil;
import com.lordalia.dd.view.dialog.CallPhoneDialog;
import com.lordalia.helpterlib.CommonUtil;
import com.lordalia.helpterlib.DateHelper;
import com.lordalia.helpterlib.LogUtil;
import com.lordalia.helpterlib.ToastUtil;

import java.text.ParseException;
import java.util.HashMap;

import okhttp3.ResponseBody;

import retrofit2.Call;

public class RefundDetailsActivity extends BaseActivity {
    @BindView(R.id.tv_refund_title)
    TextView tvRefundTitle;
    @BindView(R.id.tv_refund_time)
    TextView tvRefundTime;
    @BindView(R.id.tv_hint0)
    TextView tvHint0;
    @BindView(R.id.tv_hint1)
    TextView tvHint1;
    @BindView(R.id.tv_refund_money_total)
    TextView tvRefundMoneyTotal;
    @BindView(R.id.layout_refund_money)
    LinearLayout layoutRefundMoney;
    @BindView(R.id.iv_shop)
    SimpleDraweeView ivShop;
    @BindView(R.id.tv_shop_name)
    TextView tvShopName;
    @BindView(R.id.tv_shop_des)
    TextView tvShopDes;
    @BindView(R.id.tv_price_vip)
    TextView tvPriceVip;
    @BindView(R.id.tv_price)
    TextView tvPrice;
    @BindView(R.id.layout_shop_details)
    RelativeLayout layoutShopDetails;
    @BindView(R.id.tv_refund_des)
    TextView tvRefundDes;
    @BindView(R.id.tv_refund_money)
    TextView tvRefundMoney;
    @BindView(R.id.tv_refund_apply_time)
    TextView tvRefundApplyTime;
    @BindView(R.id.tv_refund_id)
    TextView tvRefundId;
    @BindView(R.id.layout_del)
    RelativeLayout layoutDel;

    @BindView(R.id.btn_del)
    TextView btnDel;
    /**
     * Read from the "ID" extra and sent as refund_id when details are requested.
     */
    private String refundId;
    /**
     * Read from the "ODER_ID" extra and sent as order_id by delOrder.
     */
    private String order_id;
    /**
     * Kept so onResponse can recognise the details reply by reference.
     */
    private Call<ResponseBody> dataCall;
    /**
     * Last parsed details reply, replaced on each details response.
     */
    private RefundDetailsBean bean;
    private Call<ResponseBody> delCall;

    @Override
    protected void onRealCreate(@Nullable Bundle savedInstanceState) {
        super.onRealCreate(savedInstanceState);
        setBodyView(R.layout.activity_refund_details);
        setTitleView("申请退款");
        setBackView();
        // The top-right icon opens CallPhoneDialog, and the status-2 message points the user to
        // this icon.
        setMoreImage(R.drawable.ic_kfu_black);
        setMoreOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new CallPhoneDialog().show(getSupportFragmentManager(), "PHONE");
            }
        });
        refundId = getIntent().getStringExtra("ID");
        order_id = getIntent().getStringExtra("ODER_ID");
        // The refund amount block stays hidden until a details reply with status 0 shows it.
        layoutRefundMoney.setVisibility(View.GONE);
        btnDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                delOrder();
            }
        });
    }

    private void delOrder() {
        CommonUtil.openProgressDialog(this);
        HashMap<String, String> map = new HashMap<>();
        // Without a user, the payload carries only order_id.
        if (userInfo != null) {
            map.put("uid", userInfo.user_id);
            map.put("token", userInfo.token);
        }
        map.put("order_id", order_id);
        LogUtil.e("删除订单:" + order_id);
        String s = new Gson().toJson(map);
        s = EncryptUtil.encryptDD(s);
        delCall = url.delOrder(s);
        requestCall(delCall);
    }

    @Override
    protected void requestData() {
        super.requestData();

        HashMap<String, String> map = new HashMap<>();
        if (userInfo != null) {
            map.put("uid", userInfo.user_id);
            map.put("token", userInfo.token);
        }
        map.put("refund_id", refundId);
        LogUtil.e("退货信息:" + refundId);
        String s = new Gson().toJson(map);
        s = EncryptUtil.encryptDD(s);
        dataCall = url.returnRefundInfo(s);
        requestCall(dataCall);
    }

    @Override
    protected void onResponse(Call call, String result, String msg) {
        super.onResponse(call, result, msg);
        // Replies are matched by object identity, so any other call passed here gets only the base
        // handling.
        if (call == dataCall) {
            bean = new Gson().fromJson(result, new TypeToken<RefundDetailsBean>() {
            }.getType());
            // 0 means waiting for the merchant and shows the remaining time and refund total. 1
            // means the refund succeeded and shows the delete row and success time. 2 means a
            // problem that needs manual service. Any other value leaves the title, time and delete
            // row as they were.
            switch (bean.status) {
                case 0:
                    layoutDel.setVisibility(View.GONE);
                    layoutRefundMoney.setVisibility(View.VISIBLE);
                    tvRefundTitle.setText("请耐心等待商家处理");
                    // If estimate_time can't be parsed, the exception is only printed and the time
                    // text keeps its previous value.
                    try {
                        tvRefundTime.setText("还剩下" + DateHelper.getCountTime(bean.estimate_time));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    tvRefundMoneyTotal.setText("¥" + bean.refund_fee);
                    break;
                case 1:

                    layoutDel.setVisibility(View.VISIBLE);
                    tvRefundTitle.setText("退款成功");
                    try {
                        // success_time is reformatted with minute precision in the yyyy-MM-dd
                        // HH:mm pattern; a parse failure is only printed.
                        tvRefundTime.setText(DateHelper.timer(bean.success_time, "yyyy-MM-dd HH:mm"));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    break;
                case 2:
                    layoutDel.setVisibility(View.GONE);
                    tvRefundTitle.setText("退款流程出问题了");
                    tvRefundTime.setText("不要惊慌，请点击右上角客服进行人工处理");
                    break;
            }
            // Only the first goods entry is shown, so info must hold at least one item.
            GoodsInfoBean goodsInfoBean = bean.info.get(0);
            ivShop.setImageURI(Uri.parse(goodsInfoBean.cover));
            tvShopName.setText(goodsInfoBean.name);
            tvShopDes.setText(goodsInfoBean.des);
            tvPriceVip.setText("¥" + goodsInfoBean.vip_price);
            tvPrice.setText("原价¥" + goodsInfoBean.price);
            // OR-ing the flag adds strike-through to the original price while keeping the paint's
            // other flags.
            tvPrice.getPaint().setFlags(tvPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            tvRefundDes.setText(bean.reason);
            // Unlike the total in the status-0 block, this amount is shown without the ¥ prefix.
            tvRefundMoney.setText(bean.refund_fee);
            tvRefundApplyTime.setText(bean.create_time);
            tvRefundId.setText(bean.out_refund_no);
        } else if (delCall == call) {
            // The launching activity receives RESULT_OK, and the server message is shown before
            // the screen closes.
            setResult(RESULT_OK);
            ToastUtil.show(msg, this);
            finish();
        }
    }
}
