/*
 * Loads and shows one order, whose id comes from the launching intent's "ID" extra. Every server
 * request is built the same way: uid and token when a user is present, plus the order id,
 * serialized with Gson and encrypted with EncryptUtil.encryptDD. onResponse tells requests apart
 * by comparing the returned call with the stored Call fields. A details response fills the goods
 * list, prices and address, then derives the visible buttons and info rows from the order status.
 * Payment, confirming receipt and OK results from child screens all re-request details, so the
 * screen follows the new status. orderDetailsBean is set only by the details response, and every
 * action method reads it.
 */
package com.lordalia.dd.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lordalia.dd.App;
import com.lordalia.dd.R;
import com.lordalia.dd.adapter.GoodsInfoAdapter;
import com.lordalia.dd.base.BaseActivity;
import com.lordalia.dd.bean.GoodsInfoBean;
import com.lordalia.dd.bean.OrderDetailsBean;
import com.lordalia.dd.bean.PayBean;
import com.lordalia.dd.tools.EncryptUtil;
import com.lordalia.dd.view.MyItemDecoration;
import com.lordalia.dd.view.dialog.PaySelectDialog;
import com.lordalia.helpterlib.CommonUtil;
import com.lordalia.helpterlib.DateHelper;
import com.lordalia.helpterlib.LogUtil;
import com.lordalia.helpterlib.ToastUtil;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;

import third.payment.lib.AliPay;
import third.payment.lib.PayCallbackListener;
import third.payment.lib.WxPay;

public class OrderDetailsActivity extends BaseActivity {
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.tv_goods_price)
    TextView tvGoodsPrice;
    @BindView(R.id.tv_kd_price)
    TextView tvKdPrice;
    @BindView(R.id.tv_pay_price)
    TextView tvPayPrice;
    @BindView(R.id.btn_shop_pay)
    TextView btnShopPay;
    @BindView(R.id.btn_shop_line_0)
    TextView btnShopLine0;
    @BindView(R.id.btn_shop_line_1)
    TextView btnShopLine1;
    @BindView(R.id.tv_balance_price)
    TextView tvBalancePrice;
    @BindView(R.id.tv_coupon)
    TextView tvCoupon;
    @BindView(R.id.tv_shop_total_num)
    TextView tvShopTotalNum;
    @BindView(R.id.tv_shop_total_price)
    TextView tvShopTotalPrice;
    @BindView(R.id.layout_balance_payment)
    LinearLayout layoutBalance;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_phone)
    TextView tvPhone;
    @BindView(R.id.tv_site)
    TextView tvSite;
    @BindView(R.id.line0)
    TextView tvLine0;
    @BindView(R.id.line1)
    TextView tvLine1;
    @BindView(R.id.layout_status_order)
    LinearLayout layoutStatusOrder;
    @BindView(R.id.layout_order_flow)
    LinearLayout layoutOrderFlow;
    private String orderId;
    private OrderDetailsBean orderDetailsBean;
    /**
     * Each request kind keeps its latest Call, and onResponse matches on reference. A second
     * request of the same kind replaces the stored one, so only the newest call is recognised.
     */
    private Call<ResponseBody> receiveCall;
    private Call<ResponseBody> delCall;
    private Call<ResponseBody> dataCall;
    private Call<ResponseBody> payOrderCall;
    private GoodsInfoAdapter goodsInfoAdapter;
    private List<GoodsInfoBean> infoList;
    /**
     * Title texts loaded from a string array resource and paired by index with desStr when the
     * info rows are filled.
     */
    private String[] strings;
    /**
     * Rebuilt by changeModule on each details response. It holds the visible info rows in display
     * order.
     */
    private List<LinearLayout> layouts;
    List<String> desStr;
    /**
     * ALI is compared with payStatus when the pay response arrives. Any other recorded value takes
     * the WxPay branch.
     */
    public final static int ALI = 1;
    public final static int WX = 2;
    //请求详情
    private static final int REQUEST_DETAILS = 987;
    //记录支付方式
    private int payStatus = -1;
    //申请退款
    private static final int REQUEST_CODE_REFUND = 789;
    //修改地址
    private static final int REQUEST_ADDRESS = 897;
    /**
     * onActivityResult handles REQUEST_ADDRESS, REQUEST_COMMENT and REQUEST_DETAILS the same way:
     * it reloads the details.
     */
    private static final int REQUEST_COMMENT = 898;

    @Override
    protected void onRealCreate(@Nullable Bundle savedInstanceState) {
        super.onRealCreate(savedInstanceState);
        setBackView();
        setTitleView("订单详情");
        setBodyView(R.layout.activity_order_details);
        orderId = getIntent().getStringExtra("ID");
        infoList = new ArrayList<>();
        // The adapter is given infoList itself. Later clear/addAll plus notifyDataSetChanged
        // therefore refresh the list without a new adapter.
        goodsInfoAdapter = new GoodsInfoAdapter(R.layout.item_shop_details, infoList);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new MyItemDecoration(this, LinearLayout.VERTICAL));
        recyclerView.setAdapter(goodsInfoAdapter);
    }

    @Override
    protected void requestData() {
        super.requestData();
        Map<String, Object> params = new HashMap<>();
        if (null != userInfo) {
            params.put("uid", userInfo.user_id);
            params.put("token", userInfo.token);
        }
        params.put("order_id", orderId);
        Gson gson = new Gson();
        String gsonStr = gson.toJson(params);
        gsonStr = EncryptUtil.encryptDD(gsonStr);
        dataCall = url.orderDetail(gsonStr);
        requestCall(dataCall);
    }

    /**
     * 支付
     */
    private void payOrder(int payType) {
        // Recorded before the request because onResponse needs it to choose between AliPay and
        // WxPay.
        payStatus = payType;
        CommonUtil.openProgressDialog(OrderDetailsActivity.this);
        Map<String, Object> params = new HashMap<>();
        if (null != userInfo) {
            params.put("uid", userInfo.user_id);
            params.put("token", userInfo.token);
        }
        // Uses the id from the loaded details rather than orderId, so a details response must
        // already have arrived.
        params.put("order_id", orderDetailsBean.order_id);
        params.put("pay_type", payType);
        Gson gson = new Gson();
        String gsonStr = gson.toJson(params);
        gsonStr = EncryptUtil.encryptDD(gsonStr);
        payOrderCall = url.payOrder(gsonStr);
        requestCall(payOrderCall);
    }

    /**
     * 删除订单请求
     */
    private void delOrder() {
        CommonUtil.openProgressDialog(this);
        Map<String, Object> params = new HashMap<>();
        if (null != userInfo) {
            params.put("uid", userInfo.user_id);
            params.put("token", userInfo.token);
        }
        params.put("order_id", orderDetailsBean.order_id);
        LogUtil.e("删除订单:" + orderDetailsBean.order_id);
        Gson gson = new Gson();
        String json = gson.toJson(params);
        json = EncryptUtil.encryptDD(json);
        delCall = url.delOrder(json);
        requestCall(delCall);
    }

    /**
     * 确认订单
     */
    private void receiveOrder() {
        CommonUtil.openProgressDialog(this);
        Map<String, Object> params = new HashMap<>();
        if (null != userInfo) {
            params.put("uid", userInfo.user_id);
            params.put("token", userInfo.token);
        }
        params.put("order_id", orderDetailsBean.order_id);
        LogUtil.e("确认订单:" + orderDetailsBean.order_id);
        Gson gson = new Gson();
        String json = gson.toJson(params);
        json = EncryptUtil.encryptDD(json);
        receiveCall = url.receiveOrder(json);
        requestCall(receiveCall);
    }

    @Override
    protected void onResponse(Call call, String response, String msg) {
        super.onResponse(call, response, msg);
        CommonUtil.closeProgressDialog();
        if (call == dataCall) {
            Gson gson = new Gson();
            Type type = new TypeToken<OrderDetailsBean>() {
            }.getType();
            orderDetailsBean = gson.fromJson(response, type);
            // When the response has no items, infoList keeps its previous contents. The unit shown
            // below then still comes from the old first item.
            if (orderDetailsBean.info != null && orderDetailsBean.info.size() > 0) {
                infoList.clear();
                infoList.addAll(orderDetailsBean.info);
                goodsInfoAdapter.notifyDataSetChanged();
            }
            //更改商品合计件数
            tvShopTotalNum.setText("共计" + orderDetailsBean.num +
                    (infoList.isEmpty() ? "" : infoList.get(0).unit) + "  合计");
            //更改商品合计金额
            tvShopTotalPrice.setText("¥" + orderDetailsBean.pay_money);
            //更改价格
            tvGoodsPrice.setText("¥" + orderDetailsBean.total_money);
            //快递
            tvKdPrice.setText("¥" + orderDetailsBean.express_fee);
            //实付款
            tvPayPrice.setText("实付款    ¥" + orderDetailsBean.pay_money);
            //更改地址
            OrderDetailsBean.AddressBean addressBean = orderDetailsBean.address;
            // The address object is read without a null check.
            tvName.setText(addressBean.contact);
            tvPhone.setText(addressBean.phone);
            tvSite.setText(addressBean.province_name + addressBean.city_name +
                    addressBean.county_name + addressBean.address);
            // Order matters here. changeBtn may overwrite status with 10, 11 or 12, and
            // changeModule then switches on that value. Those values match no case in either
            // switch, so no buttons and no info rows appear.
            changeBtn();
            changeModule();
        } else if (call == payOrderCall) {
            Type type = new TypeToken<PayBean>() {
            }.getType();
            Gson gson = new Gson();
            PayBean payBean = gson.fromJson(response, type);
            // Alipay gets only the orderString, and its listener is attached after callPay. WxPay
            // gets the whole PayBean and no listener is set here.
            if (payStatus == ALI) {
                AliPay aliPay = new AliPay(OrderDetailsActivity.this);
                aliPay.callPay(payBean.orderString);
                aliPay.setPayCallbackListener(onPayCallBackListener);
            } else {
                WxPay payTask = new WxPay(OrderDetailsActivity.this, App.WX_APP_ID);
                payTask.callPay(payBean);
            }
        } else if (call == receiveCall) {
            ToastUtil.show(msg, this);
            // The progress dialog is reopened because requestData does not open one. It closes
            // when the details response arrives.
            CommonUtil.openProgressDialog(this);
            requestData();
        } else if (call == delCall) {
            // RESULT_OK tells the calling screen that the order was deleted before this screen
            // closes.
            setResult(RESULT_OK);
            ToastUtil.show(msg, this);
            finish();
        }
    }

    /**
     * Parses with the pattern "yyyy-MM-dd HH:mm:ss" in the default time zone. Returns true when
     * that moment is earlier than now. Text that does not match throws ParseException to the
     * caller.
     */
    public boolean getTime(String time) throws ParseException {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        //使用SimpleDateFormat的parse()方法生成Date
        Date data = sdf.parse(time);
        long currentTime = System.currentTimeMillis();
        return data.getTime() < currentTime;
    }

    /**
     * 更改按钮状态
     */
    private void changeBtn() {
        // This view is not bound, so it is looked up on each call.
        TextView textView = findViewById(R.id.tv_pay_balance_payment);
        // A positive ear_status replaces the server status locally. It becomes 11 while the tail
        // start time is still ahead, 12 once the tail end time has passed, and 10 otherwise. The
        // end check runs last, so 12 wins if both tests hold. If parsing fails, status keeps
        // whatever value it had reached.
        if (orderDetailsBean.ear_status > 0) {
            textView.setVisibility(View.VISIBLE);
            layoutBalance.setVisibility(View.VISIBLE);
            // Reads the first item without checking that info is non-empty.
            GoodsInfoBean goodsInfoBean = orderDetailsBean.info.get(0);
            //定金
            tvBalancePrice.setText("定金¥" + orderDetailsBean.earnest);
            //优惠
            tvCoupon.setText("优惠" + orderDetailsBean.coupon_money);
            try {
                String tailStart = DateHelper.timer(goodsInfoBean.tail_start_time, "yyyy.MM.dd HH");
                String tailEnd = DateHelper.timer(goodsInfoBean.tail_end_time, "yyyy.MM.dd HH");
                textView.setText("支付尾款：" + tailStart + "~" + tailEnd);
                orderDetailsBean.status = 10;
                //更改时间
                if (!getTime(goodsInfoBean.tail_start_time)) {//尚未到开始时间
                    orderDetailsBean.status = 11;
                }
                if (getTime(goodsInfoBean.tail_end_time)) {//已经过期了
                    orderDetailsBean.status = 12;
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        } else {
            textView.setVisibility(View.GONE);
        }
        // All three buttons are hidden before the switch, so a reload never leaves buttons from an
        // earlier status showing. layoutStatusOrder is only ever made visible here.
        btnShopPay.setVisibility(View.GONE);
        btnShopLine0.setVisibility(View.GONE);
        btnShopLine1.setVisibility(View.GONE);
        switch (orderDetailsBean.status) {
            case 1://待支付
                layoutStatusOrder.setVisibility(View.VISIBLE);
                btnShopPay.setVisibility(View.VISIBLE);
                break;
            case 2://待发货
                layoutStatusOrder.setVisibility(View.VISIBLE);
                btnShopLine1.setVisibility(View.VISIBLE);
                btnShopLine1.setText("申请退款");
                break;
            case 3://待收货
                layoutStatusOrder.setVisibility(View.VISIBLE);
                btnShopLine0.setVisibility(View.VISIBLE);
                btnShopLine1.setVisibility(View.VISIBLE);
                btnShopLine0.setText("确认订单");
                btnShopLine1.setText("查看物流");
                break;
            case 4://待评论
                layoutStatusOrder.setVisibility(View.VISIBLE);
                btnShopLine0.setVisibility(View.VISIBLE);
                btnShopLine0.setText("删除");
                break;
            case 5://待结束
            case 9://售后：
                layoutStatusOrder.setVisibility(View.VISIBLE);
                btnShopLine0.setVisibility(View.VISIBLE);
                btnShopLine0.setText("删除");
                break;
        }
    }

    private void changeModule() {
        layouts = new ArrayList<>();
        desStr = new ArrayList<>();
        layouts.clear();
        desStr.clear();
        // The status decides how many rows are shown. Status 1 shows one row, statuses 2 and 6
        // show two, and statuses 3 to 5 show three. Each row takes two desStr values.
        switch (orderDetailsBean.status) {
            case 1://待支付
                //订单状态
                layoutOrderFlow.setVisibility(View.VISIBLE);
                layouts.add(findViewById(R.id.layout_0));
                layouts.get(0).setVisibility(View.VISIBLE);
                desStr.add(orderDetailsBean.order_no);//订单编号
                desStr.add(orderDetailsBean.create_time);//创建时间
                break;
            case 2://待发货
            case 6://已退款
                layoutOrderFlow.setVisibility(View.VISIBLE);
                layouts.add(findViewById(R.id.layout_0));
                layouts.add(findViewById(R.id.layout_1));
                layouts.get(0).setVisibility(View.VISIBLE);
                layouts.get(1).setVisibility(View.VISIBLE);
                desStr.add(orderDetailsBean.order_no);//订单编号
                desStr.add(orderDetailsBean.create_time);//创建时间
                // The values 1 and 2 are the same codes as ALI and WX.
                if (orderDetailsBean.pay_type == 1) {
                    //支付宝
                    desStr.add("支付宝支付");
                } else if (orderDetailsBean.pay_type == 2) {//微信
                    desStr.add("微信支付");
                } else {
                    desStr.add("");
                }
                desStr.add(orderDetailsBean.pay_time);//支付时间
                break;
            case 3://待收货
            case 4://待评论
            case 5://待结束
                layoutOrderFlow.setVisibility(View.VISIBLE);
                layouts.add(findViewById(R.id.layout_0));
                layouts.add(findViewById(R.id.layout_1));
                layouts.add(findViewById(R.id.layout_2));
                layouts.get(0).setVisibility(View.VISIBLE);
                layouts.get(1).setVisibility(View.VISIBLE);
                layouts.get(2).setVisibility(View.VISIBLE);

                desStr.add(orderDetailsBean.order_no);//订单编号
                desStr.add(orderDetailsBean.create_time);//创建时间
                if (orderDetailsBean.pay_type == 1) {
                    //支付宝
                    desStr.add("支付宝支付");
                } else if (orderDetailsBean.pay_type == 2) {//微信
                    desStr.add("微信支付");
                } else {
                    desStr.add("");
                }
                desStr.add(orderDetailsBean.pay_time);//支付时间
                // The courier and arrival values come from the first goods item, which must exist.
                GoodsInfoBean goodsInfoBean = orderDetailsBean.info.get(0);
                //物流公司
                desStr.add(goodsInfoBean.express_com);
                //签收时间
                desStr.add(goodsInfoBean.arrive_time);
                break;
        }
        // Must run after the lists above are built, because it reads both of them.
        layoutCodeDetails();
    }

    /**
     * 退货详情
     */
    private void layoutReturnDetails() {
        // Pairs row i with strings[i] and desStr.get(i), one value per row. It adds its values to
        // the end of desStr rather than starting a new list.
        strings = getResources().getStringArray(R.array.order_details_return);
        desStr.add(orderDetailsBean.order_no);//订单编号
        desStr.add(orderDetailsBean.info.get(0).refund_time);//退货时间
        desStr.add("原路原退");//退款方式
        desStr.add("¥" + orderDetailsBean.pay_money);//退款金额
        desStr.add(orderDetailsBean.pay_money);

        LinearLayout layout0 = null;
        for (int i = 0; i < layouts.size(); i++) {
            layout0 = layouts.get(i);
            layout0.setVisibility(View.VISIBLE);
            TextView tvTitle1 = layout0.findViewById(R.id.tv_title_0);
            TextView tvTitleId = layout0.findViewById(R.id.tv_title_id);
            tvTitle1.setText(strings[i]);
            tvTitleId.setText(desStr.get(i));
        }

    }

    /**
     * 编码详情
     */
    private void layoutCodeDetails() {
        // The connector lines are only ever shown here. Three rows show both lines, two rows show
        // line0, and zero or one row shows none.
        strings = getResources().getStringArray(R.array.order_details);
        //动态显示线段
        if (layouts.size() == 3) {
            tvLine0.setVisibility(View.VISIBLE);
            tvLine1.setVisibility(View.VISIBLE);
        } else if (layouts.size() == 2) {
            tvLine0.setVisibility(View.VISIBLE);
        }
        // Row i reads two entries from each list: strings[2i] and strings[2i+1] for titles, and
        // desStr.get(2i) and desStr.get(2i+1) for values. Three rows therefore need six desStr
        // entries, in order. A pay_type other than 1 or 2 adds an empty payment label, so every
        // later value keeps its slot.
        for (int i = 0; i < layouts.size(); i++) {
            TextView tvTitle0 = layouts.get(i).findViewById(R.id.tv_title_0);
            TextView tvTitle1 = layouts.get(i).findViewById(R.id.tv_title_1);
            TextView tvTitleId = layouts.get(i).findViewById(R.id.tv_title_id);
            TextView tvTitleTime = layouts.get(i).findViewById(R.id.tv_title_time);
            TextView tvCopy = layouts.get(i).findViewById(R.id.tv_copy);
            tvTitle0.setText(strings[i * 2]);
            tvTitleId.setText(desStr.get(i * 2));
            tvTitle1.setText(strings[i * 2 + 1]);
            tvTitleTime.setText(desStr.get(i * 2 + 1));
            // Only the first row holds the order number, so only it gets the copy action. The
            // listener reads order_no when tapped and is replaced on each reload.
            if (i == 0) {
                tvCopy.setVisibility(View.VISIBLE);
                tvCopy.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        //复制
                        if (CommonUtil.copy(orderDetailsBean.order_no,//订单编号
                                OrderDetailsActivity.this)) {
                            ToastUtil.show("复制成功", OrderDetailsActivity.this);
                        } else {
                            ToastUtil.show("复制失败", OrderDetailsActivity.this);
                        }
                    }
                });
            }

        }
    }

    @Override
    protected void onError(Call call, String msg) {
        // Shows the server message and closes any progress dialog opened by the failed request.
        super.onError(call, msg);
        ToastUtil.show(msg, this);
        CommonUtil.closeProgressDialog();
    }

    @OnClick({R.id.btn_shop_line_0, R.id.btn_shop_pay, R.id.btn_shop_line_1})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_shop_line_0:
                onClickStatusView();
                break;
            case R.id.btn_shop_line_1:
                onClickStatusView1();
                break;
            case R.id.btn_shop_pay:
                //支付
                showPaySelect();
                break;
        }
    }

    /**
     * 选择支付方式
     */
    private void showPaySelect() {
        // The status from the dialog is passed to payOrder unchanged as pay_type. The listener is
        // set after show.
        PaySelectDialog dialog = new PaySelectDialog();
        dialog.show(getSupportFragmentManager(), "PAY");
        dialog.setOnClickListener(new PaySelectDialog.OnClickListener() {
            @Override
            public void onStatus(int status) {
                payOrder(status);
            }
        });
    }


    /**
     * Attached only to AliPay. On completion it reloads the details without a progress dialog, so
     * the new status shows.
     */
    private PayCallbackListener onPayCallBackListener = new PayCallbackListener() {
        @Override
        public void onComplete() {
            //支付完成
            requestData();
            ToastUtil.show("支付成功", OrderDetailsActivity.this);
        }

        @Override
        public void onError() {
            ToastUtil.show("支付失败", OrderDetailsActivity.this);
        }
    };

    /**
     * Acts on the status as changeBtn left it. Status 2 opens address change, 3 confirms receipt,
     * and 1, 4, 5 and 9 delete. Any other status does nothing.
     */
    private void onClickStatusView() {
        switch (orderDetailsBean.status) {
            case 1:
                //删除
                delOrder();
                break;
            case 2:
                //修改地址
                Intent intent1 = new Intent(this, OrderChangeAddressActivity.class);
                intent1.putExtra("ID", orderDetailsBean.order_id);
                startActivityForResult(intent1, REQUEST_ADDRESS);
                break;
            case 3:
                //确认订单
                receiveOrder();
                break;
            case 4:
                //删除订单
                delOrder();
                break;
            case 5:
                //售后订单
                delOrder();
                break;
            case 9:
                //售后订单
                delOrder();
                break;
        }
    }

    /**
     * Status 2 opens the refund screen and status 3 opens logistics without expecting a result.
     * Status 4 opens the comment screen with TYPE 3 and the first goods item as DATA.
     */
    private void onClickStatusView1() {
        Intent intent = null;
        switch (orderDetailsBean.status) {
            case 2:
                //申请退款
                intent = new Intent(this, OrderRefundActivity.class);
                intent.putExtra("ID", orderDetailsBean.order_id);
                startActivityForResult(intent, REQUEST_DETAILS);
                break;
            case 3:
                intent = new Intent(this, LogisticsActivity.class);
                intent.putExtra("ID", orderDetailsBean.order_id);
                startActivity(intent);
                //查看物流
                break;
            case 4:
                intent = new Intent(this, CommentOrderSendActivity.class);
                intent.putExtra("TYPE", 3);
                intent.putExtra("DATA", orderDetailsBean.info.get(0));
                startActivityForResult(intent, REQUEST_COMMENT);
                ToastUtil.show("评价", this);
                //评论
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any non-OK result is ignored. The listed request codes reload the details under a
        // progress dialog.
        if (resultCode != RESULT_OK) return;
        switch (requestCode) {
            case REQUEST_ADDRESS:
            case REQUEST_COMMENT:
            case REQUEST_DETAILS:
                CommonUtil.openProgressDialog(this);
                requestData();
                break;
        }
    }
}
