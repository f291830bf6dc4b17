/*
 * Confirms a single purchase and takes it through payment. The OrderConfirmBean passed as the
 * "DATA" extra fills the goods, price, delivery and coupon views. The user can pick an address
 * through AreaListActivity and claim or select a coupon in DiscountCouponDialog before tapping
 * buy. Buying posts createOrder; its reply is stored in orderSucceedBean and opens
 * PaySelectDialog, whose chosen type drives payOrder, and the pay reply starts either AliPay or
 * WxPay. Success arrives through the AliPay callback or the pay-success broadcast and leads to
 * paySuccess, which opens OrderDetailsActivity; replies are matched to requests by comparing the
 * call with the three stored Call fields.
 */
package com.lordalia.dd.ui;

import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lordalia.dd.App;
import com.lordalia.dd.R;
import com.lordalia.dd.base.BroadcastReceiverActivity;
import com.lordalia.dd.bean.AreaListBean;
import com.lordalia.dd.bean.OrderConfirmBean;
import com.lordalia.dd.bean.OrderSucceedBean;
import com.lordalia.dd.bean.PayBean;
import com.lordalia.dd.tools.EncryptUtil;
import com.lordalia.dd.view.dialog.DiscountCouponDialog;
import com.lordalia.dd.view.dialog.PaySelectDialog;
import com.lordalia.helpterlib.CommonUtil;
import com.lordalia.helpterlib.DateHelper;
import com.lordalia.helpterlib.LogUtil;
import com.lordalia.helpterlib.ToastUtil;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;

import third.payment.lib.AliPay;
import third.payment.lib.PayCallbackListener;
import third.payment.lib.WxPay;

public class OrderConfirmActivity extends BroadcastReceiverActivity {
    @BindView(R.id.tv_hint)
    TextView tvHint;
    @BindView(R.id.iv_edit)
    ImageView ivEdit;
    @BindView(R.id.tv_hin1)
    TextView tvHin1;
    @BindView(R.id.tv_hin2)
    TextView tvHin2;
    @BindView(R.id.tv_user_name)
    TextView tvUserName;
    @BindView(R.id.tv_user_phone)
    TextView tvUserPhone;
    @BindView(R.id.tv_user_addr)
    TextView tvUserAddr;
    @BindView(R.id.layout_addr_have)
    RelativeLayout addressLayout;
    @BindView(R.id.iv_goods_img)
    SimpleDraweeView ivGoodsImg;
    @BindView(R.id.tv_discount_coupon_dis)
    TextView tvDiscountCouponDis;
    @BindView(R.id.tv_line)
    TextView tvLine;
    @BindView(R.id.tv_goods_name)
    TextView tvGoodsName;
    @BindView(R.id.tv_goods_content)
    TextView tvGoodsContent;
    @BindView(R.id.tv_goods_one_price)
    TextView tvGoodsOnePrice;
    @BindView(R.id.tv_goods_old_price)
    TextView tvGoodsOldPrice;
    @BindView(R.id.tv_goods_hint1)
    TextView tvGoodsHint1;
    @BindView(R.id.tv_goods_order_text)
    TextView tvGoodsOrderText;
    @BindView(R.id.tv_goods_order_price)
    TextView tvGoodsOrderPrice;
    @BindView(R.id.tv_goods_hint)
    TextView tvGoodsHint;
    @BindView(R.id.tv_goods_price)
    TextView tvGoodsPrice;
    @BindView(R.id.layout_bottom)
    RelativeLayout layoutBottom;
    @BindView(R.id.tv_goods_buy)
    TextView tvGoodsBuy;
    @BindView(R.id.tv_area_add)
    TextView tvAddArea;
    @BindView(R.id.layout_address_add)
    RelativeLayout addressAddLayout;
    @BindView(R.id.tv_goods_create_order_time)
    TextView tvGoodsCreateOrderTime;
    @BindView(R.id.tv_goods_create_order_express_title)
    TextView tvGoodsCreateOrderExpressTitle;
    @BindView(R.id.tv_goods_create_order_express_style)
    TextView tvGoodsCreateOrderExpressStyle;
    @BindView(R.id.tv_goods_create_order_express_hint)
    TextView tvGoodsCreateOrderExpressHint;
    @BindView(R.id.layout_discount_coupon)
    LinearLayout layoutDiscountCoupon;

    /**
     * Request code for the address picker, checked in onActivityResult.
     */
    private static final int REQUEST_CODE_CHANGE_AREA = 555;

    /**
     * Page data whose address and coupon entries are changed in place as the user picks an address
     * or claims a coupon; createOrder reads its current state.
     */
    private OrderConfirmBean orderConfirmBean;

    private DiscountCouponDialog discountCouponDialog;

    /**
     * Stored so onResponse can match each reply to its request by reference.
     */
    private Call<ResponseBody> createOrderCall;
    private Call<ResponseBody> payOrderCall;
    private Call<ResponseBody> addDiscountCouponCall;

    /**
     * 微信支付
     */
    public static final int WX = 2;
    /**
     * 支付宝支付
     */
    public static final int ALI = 1;

    /**
     * Index into orderConfirmBean.coupons of the coupon last selected or claimed; -1 means none,
     * and createOrder then leaves out coupon_id.
     */
    private int discountCouponPos = -1;

    /**
     * Filled from the create-order reply and null until then, which keeps the broadcast handler
     * from acting before an order exists.
     */
    private OrderSucceedBean orderSucceedBean;

    @Override
    protected void onBroadcastCreate() {
        super.onBroadcastCreate();
        setBodyView(R.layout.activity_order_confirm);
        setTitleView("确认订单");
        setBackView();
        orderConfirmBean = (OrderConfirmBean) getIntent().getSerializableExtra("DATA");
        // An address counts as present only when it is non-null and its contact is non-empty;
        // otherwise the add-address block is shown instead.
        if (orderConfirmBean.address != null && !TextUtils.isEmpty(orderConfirmBean.address.contact)){
            addressLayout.setVisibility(View.VISIBLE);
            initAddressView();
        } else {
            addressAddLayout.setVisibility(View.VISIBLE);
        }
        initGoodsView();
        initCouponsView();
    }

    @Override
    protected void OnBroadcastReceiver(String str) {
        super.OnBroadcastReceiver(str);
        LogUtil.e("微信支付：" +str);
        // Only the pay-success action is handled, and only once an order has been created.
        if (str.equals("com.lordalia.dd.AppBroadcastReceiver.ACTION_PAY_SUCCESS") && orderSucceedBean != null){
            paySuccess();
        }
    }

    /**
     * finish removes this page, so pressing back from the order details does not return to the
     * confirm screen.
     */
    private void paySuccess(){
        Intent intent = new Intent(getApplicationContext(),OrderDetailsActivity.class);
        intent.putExtra("ID",orderSucceedBean.order_id);
        startActivity(intent);
        finish();
    }

    private void initCouponsView(){
        discountCouponDialog = new DiscountCouponDialog();
        // With coupons, the dialog gets the list and a listener; without them, the label is greyed
        // out and onViewClicked shows a toast instead of opening the dialog.
        if (orderConfirmBean.coupons != null && orderConfirmBean.coupons.size() > 0){
            tvDiscountCouponDis.setBackgroundResource(R.drawable.discount_coupon_bg);
            discountCouponDialog.setData(orderConfirmBean.coupons);
            discountCouponDialog.setOnClickListener(new DiscountCouponDialog.OnClickListener() {
                @Override
                public void onAdd(int pos) {
                    CommonUtil.openProgressDialog(OrderConfirmActivity.this);
                    discountCouponPos = pos;
                    addDiscountCoupon();
                }

                @Override
                public void onSelect(int pos) {
                    discountCouponDialog.dismiss();
                    discountCouponPos = pos;
                    tvDiscountCouponDis.setText(orderConfirmBean.coupons.get(discountCouponPos).title);
                }
            });
        }else {
            tvDiscountCouponDis.setText("暂无优惠券");
            tvDiscountCouponDis.setTextColor(getResources().getColor(R.color.gray));
            tvDiscountCouponDis.setBackgroundResource(R.drawable.discount_coupon_bg_gray);
        }
    }

    private void initGoodsView(){
        OrderConfirmBean.FruitsBean bean = orderConfirmBean.fruits;
        Uri uri = Uri.parse(bean.cover);
        ivGoodsImg.setImageURI(uri);

        tvGoodsName.setText(bean.name);
        tvGoodsContent.setText(bean.title);
        tvGoodsOnePrice.setText("¥" + bean.vip_price);
        tvGoodsOldPrice.setText("原价" + bean.price);
        // setFlags replaces the paint flags with strike-through plus anti-aliasing, so the
        // original price is drawn crossed out.
        tvGoodsOldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG|Paint.ANTI_ALIAS_FLAG);

        // The creation time shown is the device clock when the page opens, converted from
        // milliseconds to seconds, not a value from the server.
        tvGoodsCreateOrderTime.setText("创建时间:" + DateHelper.getInstance().getTime(System.currentTimeMillis() / 1000));
        tvGoodsCreateOrderExpressStyle.setText("快递  ¥" + orderConfirmBean.express);
        tvGoodsCreateOrderExpressHint.setText(orderConfirmBean.distribute);

        // Count and unit are joined directly, e.g. num 2 and unit "box" give "共计2box".
        tvGoodsOrderText.setText("共计"+bean.num+bean.unit);
        tvGoodsHint.setText("共计"+bean.num+bean.unit);
        tvGoodsOrderPrice.setText("商品合计   ¥" + orderConfirmBean.total_money);
        tvGoodsPrice.setText("¥" + orderConfirmBean.pay_money);

    }

    private void initAddressView(){
        // Both visibilities are set here so that an address returned by the picker also hides the
        // add-address block that was shown earlier.
        addressLayout.setVisibility(View.VISIBLE);
        addressAddLayout.setVisibility(View.GONE);
        AreaListBean.ListBean areaBean = orderConfirmBean.address;
        tvUserName.setText(areaBean.contact);
        tvUserPhone.setText(areaBean.phone);
        tvUserAddr.setText(areaBean.province_name
                +areaBean.city_name
                +areaBean.county_name
                +areaBean.address);
    }

    @OnClick({2131297084, 2131296662, 2131296555, 2131296982, 2131296676})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            // The edit icon and the add-address text both open the address picker for a result.
            case R.id.iv_edit:
            case R.id.tv_area_add:
                Intent intent = new Intent(this,AreaListActivity.class);
                startActivityForResult(intent,REQUEST_CODE_CHANGE_AREA);
                break;
            case R.id.layout_discount_coupon:
                if (orderConfirmBean.coupons != null && orderConfirmBean.coupons.size() > 0){
                    discountCouponDialog.show(getSupportFragmentManager(),"A");
                }else {
                    ToastUtil.show("暂无优惠券可使用",this);
                }
                break;
            case R.id.tv_goods_buy:
                // An address with an empty contact counts as missing, as in onBroadcastCreate.
                if (orderConfirmBean.address != null && !TextUtils.isEmpty(orderConfirmBean.address.contact)){
                    CommonUtil.openProgressDialog(this);
                    createOrder();
                }else {
                    ToastUtil.show("请选择送货地址",this);
                }
                break;
        }
    }

    /**
     * 创建订单
     */
    private void createOrder(){
        Map<String,Object> map = new HashMap<>();
        if (userInfo != null){
            map.put("uid",userInfo.user_id);
            map.put("token",userInfo.token);
        }

        map.put("fruits_id",orderConfirmBean.fruits.fruits_id);
        map.put("fa_id",orderConfirmBean.fruits.fa_id);
        map.put("attr",orderConfirmBean.fruits.attr);
        map.put("num",orderConfirmBean.fruits.num);
        map.put("address_id",orderConfirmBean.address.address_id);
        map.put("ak",1);
        // coupon_id is added only when a coupon index is set.
        if (discountCouponPos != -1){
            map.put("coupon_id",orderConfirmBean.coupons.get(discountCouponPos).coupon_id);
        }


        // keep the session token out of the log
        Map<String,Object> logMap = new HashMap<>(map);
        logMap.remove("token");
        LogUtil.d("确认订单:" + logMap.toString());

        String json = EncryptUtil.encryptDD(new Gson().toJson(map));
        createOrderCall = url.createOrder(json);
        requestCall(createOrderCall);
    }

    /**
     * 优惠券添加
     */
    private void addDiscountCoupon(){
        Map<String,Object> map = new HashMap<>();
        if (userInfo != null){
            map.put("uid",userInfo.user_id);
            map.put("token",userInfo.token);
        }

        // Uses the index that onAdd stored just before calling.
        map.put("coupon_id",orderConfirmBean.coupons.get(discountCouponPos).coupon_id);
        String json = EncryptUtil.encryptDD(new Gson().toJson(map));
        addDiscountCouponCall = url.addCoupon(json);
        requestCall(addDiscountCouponCall);
    }

    @Override
    protected void onResponse(Call call, String str, String data) {
        super.onResponse(call, str, data);
        // The progress dialog is closed for every reply, whichever request opened it.
        CommonUtil.closeProgressDialog();

        if (call == createOrderCall){
            Type type = new TypeToken<OrderSucceedBean>(){}.getType();
            orderSucceedBean = new Gson().fromJson(str, type);
            showPaySelect();
        }else if (call == payOrderCall){
            Type type = new TypeToken<PayBean>(){}.getType();
            PayBean payBean = new Gson().fromJson(str, type);
            // payStatus holds the type passed to the last payOrder; ALI hands the reply's
            // orderString to AliPay, and any other value hands the whole PayBean to WxPay.
            if (payStatus == ALI){
                AliPay aliPay = new AliPay(this);
                aliPay.callPay(payBean.orderString);
                aliPay.setPayCallbackListener(onPayCallBackListener);
            }else {
                // No result listener is set for WxPay here; the pay-success broadcast handled in
                // OnBroadcastReceiver is what leads to paySuccess on this path.
                WxPay wxPay = new WxPay(this, App.WX_APP_ID);
                wxPay.callPay(payBean);
            }
        }else if (call == addDiscountCouponCall){
            // The claim is marked locally by setting is_get to 1, and the dialog redraws from the
            // same list without fetching the coupons again.
            orderConfirmBean.coupons.get(discountCouponPos).is_get = 1;
            discountCouponDialog.notifyData(orderConfirmBean.coupons);
        }
    }

    @Override
    protected void onError(Call call, String data) {
        super.onError(call, data);
        // Any failed request closes the progress dialog and shows the server's message.
        CommonUtil.closeProgressDialog();
        ToastUtil.show(data,this);
    }

    private void showPaySelect(){
        // A new dialog is created each time an order is created successfully.
        PaySelectDialog paySelectDialog = new PaySelectDialog();
        paySelectDialog.show(getSupportFragmentManager(),"PAY");
        paySelectDialog.setOnClickListener(new PaySelectDialog.OnClickListener() {
            @Override
            public void onStatus(int type) {
                // The type chosen in the dialog becomes pay_type; the constants WX and ALI give
                // its expected values.
                payOrder(type);
            }
        });
    }

    /**
     * Last chosen payment type; -1 until payOrder runs.
     */
    private int payStatus = -1;
    /**
     * 支付订单
     */
    private void payOrder(int payStatus){
        // Stored so that onResponse knows which payment library to start when the pay reply
        // arrives.
        this.payStatus = payStatus;
        CommonUtil.openProgressDialog(this);

        Map<String,Object> map = new HashMap<>();
        if (userInfo != null){
            map.put("uid",userInfo.user_id);
            map.put("token",userInfo.token);
        }

        // order_id comes from the create-order reply, so this runs only after createOrder has
        // succeeded.
        map.put("order_id",orderSucceedBean.order_id);
        map.put("pay_type",payStatus);

        String json = EncryptUtil.encryptDD(new Gson().toJson(map));
        payOrderCall = url.payOrder(json);
        requestCall(payOrderCall);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_CHANGE_AREA){
            AreaListBean.ListBean areaBean = (AreaListBean.ListBean) data.getSerializableExtra("AREA");
            // The picked address replaces the bean's address, so the buy check passes and
            // createOrder sends its address_id.
            orderConfirmBean.address = areaBean;
            initAddressView();
        }
    }

    /**
     * AliPay result listener: completion goes to the order details page, while an error only shows
     * a toast and keeps this page open.
     */
    private PayCallbackListener onPayCallBackListener = new PayCallbackListener() {
        @Override
        public void onComplete() {
            paySuccess();
            ToastUtil.show("支付成功",OrderConfirmActivity.this);

        }

        @Override
        public void onError() {
            ToastUtil.show("支付失败",OrderConfirmActivity.this);
        }
    };

}
