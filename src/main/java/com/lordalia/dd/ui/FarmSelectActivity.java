/*
 * Lists farms for a tree type and lets the user pick one and claim a tree there, paying first when
 * the type has a price. The tree type comes from the intent under "DATA" and drives both the
 * layout and every request. Farm pages load through requestData and are appended on each
 * load-more. A button click sends getTree; its response either finishes the screen or opens the
 * pay-method dialog, whose choice sends payTree, and that response starts AliPay or WxPay. Success
 * ends the screen with RESULT_OK, either through the AliPay callback or the pay-success broadcast.
 */
package com.lordalia.dd.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lordalia.dd.App;
import com.lordalia.dd.R;
import com.lordalia.dd.adapter.FarmSelectAdapter;
import com.lordalia.dd.base.BroadcastReceiverActivity;
import com.lordalia.dd.bean.FarmSelectBean;
import com.lordalia.dd.bean.PayBean;
import com.lordalia.dd.bean.TreeBean;
import com.lordalia.dd.bean.TreeListBean;
import com.lordalia.dd.tools.EncryptUtil;
import com.lordalia.dd.utils.SpacesItemDecoration;
import com.lordalia.dd.utils.XmlStorage;
import com.lordalia.dd.view.dialog.PaySelectDialog;
import com.lordalia.helpterlib.CommonUtil;
import com.lordalia.helpterlib.LogUtil;
import com.lordalia.helpterlib.ToastUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;

import third.payment.lib.AliPay;
import third.payment.lib.PayCallbackListener;
import third.payment.lib.WxPay;

/***
 *   文件描述：果园选择
 */
public class FarmSelectActivity extends BroadcastReceiverActivity {

    /**
     * Pay-type codes; onResponse treats payStatus 1 as AliPay and any other value as WxPay.
     */
    public static final int ALI = 1;
    public static final int WX = 2;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.tv_price)
    TextView tvPrice;
    @BindView(R.id.btn_sure)
    TextView btnSure;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.btn_pay)
    TextView btnPay;
    @BindView(R.id.layout)
    LinearLayout layout;
    @BindView(R.id.layout_pay)
    LinearLayout layoutPay;
    /**
     * The tree type passed under "DATA"; changeView, requestData and getTree all read it, so the
     * extra must be present.
     */
    private TreeListBean.ListBean bean;
    /**
     * Farm list page, starting at 1; load-more raises it and a failed list request lowers it
     * again.
     */
    private int page = 1;
    private int limit = 10;
    private FarmSelectAdapter farmSelectAdapter;
    /**
     * Each request's Call is kept so onResponse and onError can tell, by reference, which request
     * answered.
     */
    private Call<ResponseBody> dataCall;
    private Call<ResponseBody> getTreeCall;
    private Call<ResponseBody> payTreeCall;
    private List<FarmSelectBean.ListBean> listBeans;
    /**
     * Latitude and longitude as strings from storage; requestData replaces an empty value with
     * "0".
     */
    private String la;
    private String lo;
    /**
     * Index of the chosen farm in listBeans, or -1 while none is chosen; onViewClicked does
     * nothing else until a farm is picked.
     */
    private int selectPos = -1;
    /**
     * Parsed getTree response; payTree reads its ut_id, so payment can only follow a successful
     * getTree.
     */
    private TreeBean treeBean;
    private PaySelectDialog paySelectDialog;
    /**
     * Pay method picked in the dialog, remembered so the payTree response knows which payment
     * client to start.
     */
    private int payStatus = -1;


    @Override
    protected void onBroadcastCreate() {
        super.onBroadcastCreate();
        setBodyView(R.layout.activity_farm_select);
        setBackView();
        setTitleView("选择果园");
        la = XmlStorage.getInstance(this).getSValue("latitude", "");
        lo = XmlStorage.getInstance(this).getSValue("longitude", "");
        bean = (TreeListBean.ListBean) getIntent().getSerializableExtra("DATA");
        listBeans = new ArrayList<>();
        // The adapter shares listBeans, so items appended in onResponse appear after
        // notifyDataSetChanged.
        farmSelectAdapter = new FarmSelectAdapter(R.layout.item_farm_select, listBeans);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new SpacesItemDecoration(getResources().getDimensionPixelOffset(R.dimen.padding8dp)));
        recyclerView.setAdapter(farmSelectAdapter);
        farmSelectAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Single selection: the old item's flag is cleared before the new one is set, so
                // tapping item 2 and then item 5 leaves only 5 selected and selectPos at 5.
                if (selectPos != -1) {
                    listBeans.get(selectPos).isSelect = false;
                }
                selectPos = position;
                listBeans.get(position).isSelect = true;
                farmSelectAdapter.notifyDataSetChanged();
            }
        });
        farmSelectAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // page is raised before the request so each load-more asks for the next page.
                page++;
                requestData();
            }
        }, recyclerView);
        paySelectDialog = new PaySelectDialog();
        // changeView reads bean, so it has to run after bean is read from the intent.
        changeView();
    }

    @Override
    protected void OnBroadcastReceiver(String action) {
        super.OnBroadcastReceiver(action);
        // Payments that give no callback here, such as WxPay, which gets no listener, report
        // success through this broadcast instead.
        if ("com.lordalia.dd.AppBroadcastReceiver.ACTION_PAY_SUCCESS".equals(action)) {
            ToastUtil.show("支付成功", this);
            setResult(RESULT_OK);
            finish();
        }
    }

    private void changeView() {
        // A priced type shows the pay bar instead of the confirm button; for example a price of
        // 9.9 shows "¥ 9.9", while 0 or less shows only the confirm button.
        if (bean.price > 0) {
            btnSure.setVisibility(View.GONE);
            layoutPay.setVisibility(View.VISIBLE);
            tvName.setText("购买" + bean.name + "种子");
            tvPrice.setText("¥ " + bean.price);
        } else {
            btnSure.setVisibility(View.VISIBLE);
            layoutPay.setVisibility(View.GONE);
        }
    }

    @Override
    protected void requestData() {
        super.requestData();
        Map<String, Object> map = new HashMap<>();
        if (userInfo != null) {
            map.put("uid", userInfo.user_id);
            map.put("token", userInfo.token);
        }
        if (TextUtils.isEmpty(la)) {
            la = "0";
        }
        if (TextUtils.isEmpty(lo)) {
            lo = "0";
        }
        map.put("lat", la);
        map.put("lng", lo);
        map.put("tt_id", bean.tt_id);
        map.put("page", page);
        map.put("limit", limit);
        // The whole parameter map is turned into JSON and encrypted with EncryptUtil.encryptDD,
        // then sent as a single value.
        String data = EncryptUtil.encryptDD(new Gson().toJson(map));
        dataCall = url.farmList(data);
        requestCall(dataCall);
    }

    @Override
    protected void onResponse(Call call, String body, String msg) {
        super.onResponse(call, body, msg);
        if (call == dataCall) {
            Type ts = new TypeToken<FarmSelectBean>() {
            }.getType();
            FarmSelectBean selectBean = new Gson().fromJson(body, ts);
            // Rows are appended only when total is positive and the page is not empty; otherwise
            // loadMoreEnd stops further load-more. A short page still calls loadMoreComplete, so
            // the next request is the one that hits the end.
            if (selectBean.total > 0 && selectBean.list.size() > 0) {
                listBeans.addAll(selectBean.list);
                farmSelectAdapter.loadMoreComplete();
            } else {
                farmSelectAdapter.loadMoreEnd();
            }
            farmSelectAdapter.notifyDataSetChanged();
        } else if (call == getTreeCall) {
            Type ts = new TypeToken<TreeBean>() {
            }.getType();
            treeBean = new Gson().fromJson(body, ts);
            // The same price rule as changeView: a priced type goes to payment, a free one is
            // finished with the server's message.
            if (bean.price > 0) {
                payDialg();
            } else {
                ToastUtil.show(msg, this);
                setResult(RESULT_OK);
                finish();
            }
        } else if (call == payTreeCall) {
            Type ts = new TypeToken<PayBean>() {
            }.getType();
            PayBean payBean = new Gson().fromJson(body, ts);
            // payStatus 1 starts AliPay with the order string; any other value starts WxPay with
            // App.WX_APP_ID and the whole PayBean.
            if (payStatus == 1) {
                AliPay aliPay = new AliPay(this);
                aliPay.callPay(payBean.orderString);
                aliPay.setPayCallbackListener(onPayCallBackListener);
            } else {
                WxPay weChartPay = new WxPay(this, App.WX_APP_ID);
                weChartPay.callPay(payBean);
            }
        }
    }

    /**
     * AliPay result callback: success returns RESULT_OK and closes the screen, failure only shows
     * a toast and leaves it open.
     */
    private PayCallbackListener onPayCallBackListener = new PayCallbackListener() {
        @Override
        public void onComplete() {
            setResult(RESULT_OK);
            finish();
            ToastUtil.show("支付成功", FarmSelectActivity.this);
        }

        @Override
        public void onError() {
            ToastUtil.show("支付失败", FarmSelectActivity.this);
        }
    };

    @Override
    protected void onError(Call call, String msg) {
        super.onError(call, msg);
        // Any failed request closes the progress dialog; only a failed list request also changes
        // paging state.
        CommonUtil.closeProgressDialog();
        if (call == dataCall) {
            // Stepping page back makes the next load-more retry the failed page; for example a
            // failure on page 3 sets page to 2, and the retry asks for 3 again. Page 1 is never
            // lowered.
            if (page > 1) {
                page--;
            }
            farmSelectAdapter.loadMoreFail();
        }
        ToastUtil.show(msg, this);
    }

    @OnClick({R.id.btn_sure, R.id.btn_pay})
    public void onViewClicked(View view) {
        if (selectPos == -1) {
            ToastUtil.show("请选择果园。", this);
            return;
        }
        // Both buttons start with getTree; the price check in its response decides whether payment
        // follows.
        switch (view.getId()) {
            case R.id.btn_sure:
                getTree();
                break;
            case R.id.btn_pay:
                getTree();
                break;
        }
    }

    private void payDialg() {
        paySelectDialog.show(getSupportFragmentManager(), "PAY");
        paySelectDialog.setOnClickListener(new PaySelectDialog.OnClickListener() {
            @Override
            public void onStatus(int status) {
                // The chosen status is sent as pay_type and also stored in payStatus before the
                // dialog closes.
                payTree(status);
                paySelectDialog.dismiss();
            }
        });
    }

    /**
     * 领养果树支付
     *
     * @param status 支付方式
     */
    private void payTree(int status) {
        Map<String, Object> map = new HashMap<>();
        if (userInfo != null) {
            map.put("uid", userInfo.user_id);
            map.put("token", userInfo.token);
        }
        map.put("ut_id", treeBean.ut_id);
        map.put("pay_type", status);
        payStatus = status;
        // The log copy drops the token so it is not written to the log, while the request itself
        // still sends it.
        Map<String, Object> logMap = new HashMap<>(map);
        logMap.remove("token");
        LogUtil.e("领养:" + logMap.toString());
        String data = EncryptUtil.encryptDD(new Gson().toJson(map));
        payTreeCall = url.peyTree(data);
        requestCall(payTreeCall);
    }

    private void getTree() {
        Map<String, Object> map = new HashMap<>();
        if (userInfo != null) {
            map.put("uid", userInfo.user_id);
            map.put("token", userInfo.token);
        }
        map.put("tt_id", bean.tt_id);
        // selectPos is a valid index here because onViewClicked returns early while it is -1.
        map.put("tree_id", listBeans.get(selectPos).tree_id);
        Map<String, Object> logMap = new HashMap<>(map);
        logMap.remove("token");
        LogUtil.e("领养:" + logMap.toString());
        String data = EncryptUtil.encryptDD(new Gson().toJson(map));
        getTreeCall = url.getTree(data);
        requestCall(getTreeCall);
    }


}
