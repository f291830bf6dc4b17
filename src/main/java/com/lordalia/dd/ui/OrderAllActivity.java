/*
 * Shows the user's orders in a paged, pull-to-refresh list filtered by a status tab. Each row can
 * be deleted, confirmed as received, paid by Alipay or WeChat Pay, or opened in a detail screen.
 * Every server request is built the same way: a map with uid and token (when userInfo exists) plus
 * request fields is serialized with Gson, encoded with EncryptUtil.encryptDD and sent through the
 * inherited url service and requestCall. Results come back through onResponse, onError and
 * onFailure, which tell requests apart by comparing the call with the stored Call fields.
 * resultView is the shared reset: it clears the list, sets page back to 1 and fetches again.
 */
package com.lordalia.dd.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lordalia.dd.App;
import com.lordalia.dd.R;
import com.lordalia.dd.adapter.OrderAdapter;
import com.lordalia.dd.base.BaseActivity;
import com.lordalia.dd.bean.OrderBean;
import com.lordalia.dd.bean.PayBean;
import com.lordalia.dd.tools.EncryptUtil;
import com.lordalia.dd.utils.DefaultKey;
import com.lordalia.dd.utils.DefaultView;
import com.lordalia.dd.utils.SpacesItemDecoration;
import com.lordalia.dd.view.dialog.PaySelectDialog;
import com.lordalia.helpterlib.CommonUtil;
import com.lordalia.helpterlib.LogUtil;
import com.lordalia.helpterlib.ToastUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;

import third.payment.lib.AliPay;
import third.payment.lib.PayCallbackListener;
import third.payment.lib.WxPay;

/**
 * 全部订单
 */
public class OrderAllActivity extends BaseActivity {


    /**
     * Request code for the order detail, refund detail and refund screens; a RESULT_OK return
     * reloads the list from page 1.
     */
    private static final int REQUEST_DETAILS = 987;

    /**
     * Request code for the comment screen; a RESULT_OK return also reloads the list from page 1.
     */
    private static final int REQUEST_COMMENT = 898;


    /**
     * Values of pay_type sent to the server and kept in payStatus; when the pay response arrives,
     * ALI selects Alipay and any other value selects WeChat Pay.
     */
    public static final int ALI = 1;
    public static final int WX = 2;

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.swipeRefreshLayout)
    SwipeRefreshLayout swipeRefreshLayout;

    @BindView(R.id.tv_all)
    TextView tvAll;
    @BindView(R.id.tv_order_status_0)
    TextView tvOrderStatus0;
    @BindView(R.id.tv_order_status_1)
    TextView tvOrderStatus1;
    @BindView(R.id.tv_order_status_2)
    TextView tvOrderStatus2;
    @BindView(R.id.tv_order_status_3)
    TextView tvOrderStatus3;

    @BindView(R.id.defaultView)
    DefaultView defaultView;

    /**
     * Tab labels in the same order as the status values 0 to 4, so labels.get(status) is always
     * the highlighted tab.
     */
    private List<TextView> labels;

    private OrderAdapter orderAdapter;
    private List<OrderBean.ListBean> list;

    /**
     * Sent as the status filter of each list request and used as the index into labels; it starts
     * from the STATUS extra and changes on tab clicks.
     */
    private int status;//订单状态
    /**
     * Next page to request, starting at 1; it advances only when a response carries at least one
     * order.
     */
    private int page = 1;
    private int limit = 10;
    /**
     * Set by pull-to-refresh so the next list response clears the old rows before adding new ones;
     * it also blocks a second refresh until that response, an error or a failure arrives.
     */
    private boolean isLoading = false;
    /**
     * Position and item of the row whose button was last tapped; the delete, confirm-receipt and
     * pay requests read order_id from listBean, and the delete response removes the row at
     * orderPos.
     */
    private int orderPos;
    private OrderBean.ListBean listBean;

    /**
     * Each Call field keeps only the latest request of its kind, and the response callbacks match
     * on that exact object.
     */
    private Call<ResponseBody> dataCall;//列表
    private Call<ResponseBody> delCall;//删除订单
    private Call<ResponseBody> receiveCall;//确认收货
    private Call<ResponseBody> payOrderCall;//订单支付


    @Override
    protected void onRealCreate(@Nullable Bundle savedInstanceState) {
        super.onRealCreate(savedInstanceState);
        setTitleView("全部订单");
        setBackView();

        setBodyView(R.layout.activity_order_all);

        // The default is -1 when the extra is missing; switchLabel below indexes labels with this
        // value, so it must lie in 0 to 4.
        status = getIntent().getIntExtra("STATUS", -1);

        list = new ArrayList<>();
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new SpacesItemDecoration(getResources().getDimensionPixelOffset(R.dimen.padding8dp)));
        // The adapter holds the same list instance, so changes made to list followed by
        // notifyDataSetChanged show up in the view.
        orderAdapter = new OrderAdapter(R.layout.item_order, list);
        recyclerView.setAdapter(orderAdapter);

        labels = new ArrayList<>();
        labels.add(tvAll);
        labels.add(tvOrderStatus0);
        labels.add(tvOrderStatus1);
        labels.add(tvOrderStatus2);
        labels.add(tvOrderStatus3);
        switchLabel();

        //加载更多
        orderAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                requestData();
            }
        }, recyclerView);

        //刷新
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Ignores a refresh while one is still pending, so the list is not cleared and
                // requested twice.
                if (!isLoading) {
                    isLoading = true;
                    resultView();
                }
            }
        });

        orderAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Saves the row before dispatching, so the handlers and the responses that follow
                // know which order is meant.
                listBean = list.get(position);
                orderPos = position;
                LogUtil.e("pos：" + position);
                switch (view.getId()) {
                    case R.id.btn_shop_line_0:
                        onClickStatusView();
                        break;
                    case R.id.btn_shop_line_1:
                        onClickStatusView1();
                        break;
                    case R.id.btn_shop_pay:
                        ToastUtil.show("待付款", OrderAllActivity.this);
                        onClickPayStatusView();
                        break;
                }
            }
        });


        orderAdapter.setOnItemLayoutClickLister(new OrderAdapter.OnItemLayoutClickLister() {
            @Override
            public void onPos(int pos) {
                OrderBean.ListBean bean = list.get(pos);
                // Statuses 8 and 9 open the refund detail screen, which needs the refund_id of the
                // first info entry; every other status opens the normal order detail screen.
                if (bean.status == 8 || bean.status == 9) {
                    Intent intent = new Intent(OrderAllActivity.this, RefundDetailsActivity.class);
                    intent.putExtra("ID", bean.info.get(0).refund_id);
                    intent.putExtra("ODER_ID", bean.order_id);
                    OrderAllActivity.this.startActivityForResult(intent, REQUEST_DETAILS);
                } else {
                    Intent intent = new Intent(OrderAllActivity.this, OrderDetailsActivity.class);
                    intent.putExtra("ID", bean.order_id);
                    OrderAllActivity.this.startActivityForResult(intent, REQUEST_DETAILS);
                }

            }
        });

    }

    /**
     * 点击支付尾款按钮
     */
    private void onClickPayStatusView() {
        // Statuses 11 and 12 only show a message; any other status opens the payment picker.
        if (listBean.status == 11) { // 提示
            ToastUtil.show("亲，还未到支付尾款时间呢~", OrderAllActivity.this);
        } else if (listBean.status == 12) { // 提示
            ToastUtil.show("亲，定金已过期了，不可使用了。", OrderAllActivity.this);
        } else { //支付尾款
            showPaySelect();
        }
    }

    /**
     * Pay type of the last payOrder call, read when its response arrives; it is -1 until the first
     * payment.
     */
    private int payStatus = -1;

    private void showPaySelect() {
        PaySelectDialog dialog = new PaySelectDialog();
        dialog.show(getSupportFragmentManager(), "PAY");
        dialog.setOnClickListener(new PaySelectDialog.OnClickListener() {
            @Override
            public void onStatus(int pay_type) {
                payOrder(pay_type);
            }
        });
    }

    /**
     * Records the chosen pay type, then asks the server to create a payment for listBean's order;
     * the result arrives in onResponse under payOrderCall.
     */
    private void payOrder(int pay_type) {
        payStatus = pay_type;
        CommonUtil.openProgressDialog(this);

        HashMap<String, Object> map = new HashMap<>();
        if (null != userInfo) {
            map.put("uid", userInfo.user_id);
            map.put("token", userInfo.token);
        }

        map.put("order_id", listBean.order_id);
        map.put("pay_type", pay_type); // 1=支付宝支付，2=微信支付

        // Same encoding as every request here: the map as JSON, passed through encryptDD and sent
        // as one string argument.
        String data = EncryptUtil.encryptDD(new Gson().toJson(map));
        payOrderCall = url.payOrder(data);
        requestCall(payOrderCall);
    }

    @Override
    protected void requestData() {
        super.requestData();
        HashMap<String, Object> map = new HashMap<>();
        if (null != userInfo) {
            map.put("uid", userInfo.user_id);
            map.put("token", userInfo.token);
        }
        map.put("page", page);
        map.put("limit", limit);
        map.put("status", status);
        LogUtil.e("订单:" + map.toString());

        String data = EncryptUtil.encryptDD(new Gson().toJson(map));
        dataCall = url.orderList(data);
        requestCall(dataCall);
    }

    /**
     * 确认收货
     */
    private void receiveOrder() {
        CommonUtil.openProgressDialog(this);

        HashMap<String, Object> map = new HashMap<>();
        if (null != userInfo) {
            map.put("uid", userInfo.user_id);
            map.put("token", userInfo.token);
        }

        map.put("order_id", listBean.order_id);
        LogUtil.e("确认订单:" + map.toString());

        String data = EncryptUtil.encryptDD(new Gson().toJson(map));
        receiveCall = url.receiveOrder(data);
        requestCall(receiveCall);
    }

    /**
     * 删除订单
     */
    private void delOrder() {
        CommonUtil.openProgressDialog(this);

        HashMap<String, Object> map = new HashMap<>();
        if (null != userInfo) {
            map.put("uid", userInfo.user_id);
            map.put("token", userInfo.token);
        }

        map.put("order_id", listBean.order_id);
        LogUtil.e("删除订单:" + map.toString());

        String data = EncryptUtil.encryptDD(new Gson().toJson(map));
        delCall = url.delOrder(data);
        requestCall(delCall);
    }


    @Override
    protected void onResponse(Call call, String data, String msg) {
        super.onResponse(call, data, msg);
        CommonUtil.closeProgressDialog();
        if (call == dataCall) {
            // After a pull-to-refresh, the old rows are dropped here, just before the new page is
            // added.
            if (isLoading) {
                isLoading = false;
                list.clear();
            }

            swipeRefreshLayout.setRefreshing(false);
            Type type = new TypeToken<OrderBean>() {
            }.getType();
            OrderBean orderBean = new Gson().fromJson(data, type);
            // A non-empty page is appended and page moves on, so page 1 with 10 orders leaves page
            // at 2. An empty or missing list ends load-more.
            if (null != orderBean.list && orderBean.list.size() > 0) {
                list.addAll(orderBean.list);

                page++;
                orderAdapter.loadMoreComplete();
            } else {
                orderAdapter.loadMoreEnd();
            }
            orderAdapter.notifyDataSetChanged();
            // The empty-state view reflects the whole accumulated list, not just this page.
            if (list.size() > 0) {
                defaultView.setStatus(DefaultKey.DEFAULT);
            } else {
                defaultView.setStatus(DefaultKey.DEFAULT_NO_DATA);
            }


        } else if (call == receiveCall) {
            ToastUtil.show(msg, this);
            // Confirming receipt changes the order's status, so the list is reloaded from page 1.
            resultView();
        } else if (call == delCall) {
            ToastUtil.show(msg, this);
            // Removes the row locally instead of reloading, which relies on orderPos still
            // pointing at the deleted order.
            list.remove(orderPos);
            orderAdapter.notifyDataSetChanged();
        } else if (call == payOrderCall) {
            Type type = new TypeToken<PayBean>() {
            }.getType();
            PayBean payBean = new Gson().fromJson(data, type);

            // Alipay takes only the orderString from the response; WeChat Pay takes the whole
            // PayBean.
            if (payStatus == ALI) { // 支付宝支付
                AliPay aliPay = new AliPay(this);
                aliPay.callPay(payBean.orderString);
                aliPay.setPayCallbackListener(onPayCallBackListener);

            } else { // 微信支付
                WxPay wxPay = new WxPay(this, App.WX_APP_ID);
                wxPay.callPay(payBean);

            }
        }
    }

    /**
     * Only Alipay gets this listener; on success the list is reloaded so the paid order shows its
     * new status.
     */
    private PayCallbackListener onPayCallBackListener = new PayCallbackListener() {
        @Override
        public void onComplete() {
            resultView();
            ToastUtil.show("支付成功", OrderAllActivity.this);
        }

        @Override
        public void onError() {
            ToastUtil.show("支付失败", OrderAllActivity.this);

        }
    };

    @Override
    protected void onError(Call call, String msg) {
        super.onError(call, msg);
        ToastUtil.show(msg, this);
        CommonUtil.closeProgressDialog();
        if (call == dataCall) {
            isLoading = false;
            swipeRefreshLayout.setRefreshing(false);
            orderAdapter.loadMoreFail();
        }
    }

    @Override
    protected void onFailure(Call call, Throwable t) {
        super.onFailure(call, t);
        CommonUtil.closeProgressDialog();
        if (call == dataCall) {
            isLoading = false;
            swipeRefreshLayout.setRefreshing(false);
            orderAdapter.loadMoreFail();
        }
        defaultView.setStatus(DefaultKey.DEFAULT_NO_NETWORK);
        defaultView.setOnReloadClickListener(new DefaultView.OnReloadClickListener() {
            @Override
            public void onClickReload() {
                resultView();
            }

        });
    }

    /**
     * 左边按钮
     */
    private void onClickStatusView() {
        // Left button action by order status: 1, 4, 5 and 9 delete the order, 3 confirms receipt,
        // and 2, 10 and 11 open the address change screen. Other statuses do nothing.
        switch (listBean.status) {
            case 1: //待付款  // 删除订单
                delOrder();
                break;
            case 2: // 待发货   // 修改地址
                ToastUtil.show("修改地址", OrderAllActivity.this);
                Intent intent = new Intent(OrderAllActivity.this, OrderChangeAddressActivity.class);
                intent.putExtra("ID", listBean.order_id);
                startActivity(intent);
                break;
            case 3: // 待收货  // 确定收货
                ToastUtil.show("确认收货", OrderAllActivity.this);
                receiveOrder();
                break;
            case 4: // 待自取  // 删除订单
            case 5: // 待评价
            case 9: // 交易完成
                delOrder();
                break;
            case 10: // 待尾款   // 修改地址
                intent = new Intent(OrderAllActivity.this, OrderChangeAddressActivity.class);
                intent.putExtra("ID", listBean.order_id);
                startActivity(intent);
                break;
            case 11: // 尾款待支付   // 修改地址
                intent = new Intent(OrderAllActivity.this, OrderChangeAddressActivity.class);
                intent.putExtra("ID", listBean.order_id);
                startActivity(intent);
                break;
        }
    }

    /**
     * 右边按钮
     */
    private void onClickStatusView1() {
        // Right button action by order status: 2 opens the refund screen, 3 the logistics screen,
        // and 4 the comment screen with the first info entry. Other statuses do nothing.
        switch (listBean.status) {
            case 2:// 申请售后  // 申请退款
                Intent intent = new Intent(OrderAllActivity.this, OrderRefundActivity.class);
                intent.putExtra("ID", listBean.order_id);
                startActivityForResult(intent, REQUEST_DETAILS);
                break;
            case 3: // 查看物流  // 查看物流
                intent = new Intent(OrderAllActivity.this, LogisticsActivity.class);
                intent.putExtra("ID", listBean.order_id);
                startActivity(intent);
                break;
            case 4: // 去评价  // 去评价
                intent = new Intent(OrderAllActivity.this, CommentOrderSendActivity.class);
                intent.putExtra("TYPE", 3);
                intent.putExtra("DATA", listBean.info.get(0));
                startActivityForResult(intent, REQUEST_COMMENT);
                ToastUtil.show("评价", OrderAllActivity.this);
                break;

        }
    }

    /**
     * Resets every tab to the normal size and gray color, then enlarges and colors the tab at
     * index status.
     */
    private void switchLabel() {
        for (TextView textView : labels) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.textSize16));
            textView.setTextColor(getResources().getColor(R.color.gray6));
        }
        labels.get(status).setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.textSize20));
        labels.get(status).setTextColor(getResources().getColor(R.color.colorPrimary));

    }

    /**
     * Full reload: shows progress, empties the list, sets page back to 1 and fetches; status
     * changes, refreshes and returned results all refresh the screen this way.
     */
    private void resultView() {
        CommonUtil.openProgressDialog(this);
        this.list.clear();
        orderAdapter.notifyDataSetChanged();
        this.page = 1;
        requestData();
    }

    @OnClick({R.id.tv_all, R.id.tv_order_status_0, R.id.tv_order_status_1, R.id.tv_order_status_2, R.id.tv_order_status_3})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_all: //全部
                if (status != 0) {
                    status = 0;
                    switchLabel();
                }
                break;
            case R.id.tv_order_status_0: // 待付款
                if (status != 1) {
                    status = 1;
                    switchLabel();
                }
                break;
            case R.id.tv_order_status_1: // 待收货
                if (status != 2) {
                    status = 2;
                    switchLabel();
                }

                break;
            case R.id.tv_order_status_2: // 待评价
                if (status != 3) {
                    status = 3;
                    switchLabel();
                }

                break;
            case R.id.tv_order_status_3: // 已完成
                if (status != 4) {
                    status = 4;
                    switchLabel();
                }
                break;
        }
        // Reloads even when the tapped tab was already selected.
        resultView();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A screen that returns without RESULT_OK leaves the list as it is.
        if (resultCode != Activity.RESULT_OK) return;
        switch (requestCode) {
            case REQUEST_COMMENT: //评价返回
                // This opens the progress dialog before resultView, which opens it again.
                CommonUtil.openProgressDialog(this);
                resultView();
                break;
            case REQUEST_DETAILS:
                resultView();
                break;
        }
    }
}
