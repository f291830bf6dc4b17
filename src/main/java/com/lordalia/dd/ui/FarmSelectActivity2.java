/*
 * Lists farms for the tree-and-board purchase passed in the intent, lets the user pick one, then
 * claims a tree there and either finishes or takes payment. onBroadcastCreate reads the stored
 * coordinates and the TreeBoardBuy extra and sets up a paged list. requestData posts signed page
 * requests, and onResponse sends each result down one path by matching the Call that finished:
 * farm rows, tree claim, or payment order. A money price opens PaySelectDialog, and the chosen
 * method then opens the AliPay or WxPay client. The success paths broadcast a tree refresh, set
 * RESULT_OK and finish. selectPos is shared by the click handler, the list response and getTree.
 */
package com.lordalia.dd.ui;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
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
import com.lordalia.dd.bean.TreeBoardBuy;
import com.lordalia.dd.tools.EncryptUtil;
import com.lordalia.dd.utils.OnDialogClickListener;
import com.lordalia.dd.utils.SpacesItemDecoration;
import com.lordalia.dd.utils.XmlStorage;
import com.lordalia.dd.view.dialog.BuyGoodsAlertDialog;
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

public class FarmSelectActivity2 extends BroadcastReceiverActivity {
    /**
     * These are the status codes PaySelectDialog reports. payStatus is compared only with ALI, so
     * any other value takes the WxPay branch.
     */
    public static final int ALI = 1;
    public static final int WX = 2;

    @BindView(R.id.tv_tree)
    TextView tvTree;
    @BindView(R.id.tv_board)
    TextView tvBoard;
    @BindView(R.id.btn_pay)
    TextView btnPay;
    @BindView(R.id.layout)
    LinearLayout layout;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    /**
     * Coordinates are kept as strings. requestData turns empty values into "0" before each
     * request.
     */
    private String la, lo;
    /**
     * One-based page number. Load-more raises it, and onError lowers it again when a later page
     * fails.
     */
    private int page = 1;
    private int limit = 10;
    /**
     * Each request's Call is kept so onResponse and onError can tell, by reference, which request
     * finished. A new request of the same kind replaces the old reference.
     */
    private Call<ResponseBody> dataCall;
    private List<FarmSelectBean.ListBean> listBeans;
    private FarmSelectAdapter farmSelectAdapter;
    private TreeBoardBuy bean;
    /**
     * Index in listBeans of the chosen farm, or -1 while none is chosen.
     */
    private int selectPos = -1;
    private PaySelectDialog paySelectDialog;
    private BuyGoodsAlertDialog dialog;
    private Call<ResponseBody> getTreeCall;
    private TreeBean treeBean;
    private Call<ResponseBody> payTreeCall;
    /**
     * Stays -1 until a method is picked in the payment dialog. onResponse reads it to choose the
     * client once the order returns.
     */
    private int payStatus=-1;

    @Override
    protected void onBroadcastCreate() {
        super.onBroadcastCreate();
        setBodyView(R.layout.activity_farm_selet_2);
        setBackView();
        setTitleView("选择果园");
        // A missing key yields "", which requestData later replaces with "0".
        la = XmlStorage.getInstance(FarmSelectActivity2.this)
                .getSValue("latitude", "");
        lo = XmlStorage.getInstance(FarmSelectActivity2.this)
                .getSValue("longitude", "");
        // The purchase must arrive as a Serializable extra under "DATA". Its prices decide between
        // money and energy at each step below.
        bean = (TreeBoardBuy) getIntent().getSerializableExtra("DATA");
        // A positive price shows the amount. Otherwise the cost is shown in grams of energy, so
        // treePrice 0 with treeEnergy 50 shows 50g.
        if (bean.treePrice > 0) {
            tvTree.setText("果树¥ " + bean.treePrice);
        } else {
            tvTree.setText("果树" + bean.treeEnergy + "g能量");
        }
        if (bean.boardPrice > 0) {
            tvBoard.setText("挂牌¥ " + bean.boardPrice);
        } else {
            tvBoard.setText("挂牌" + bean.boardEnergy + "g能量");
        }

        listBeans = new ArrayList<>();
        farmSelectAdapter = new FarmSelectAdapter(R.layout.item_farm_select, listBeans);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new SpacesItemDecoration(getResources()
                .getDimensionPixelOffset(R.dimen.padding8dp)));
        recyclerView.setAdapter(farmSelectAdapter);

        farmSelectAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The old flag is cleared first so only one row carries isSelect. Choosing row 3
                // after row 0 unsets row 0 and then sets row 3.
                if (selectPos != -1) {
                    listBeans.get(selectPos).isSelect = false;
                }
                selectPos = position;
                listBeans.get(selectPos).isSelect = true;
                farmSelectAdapter.notifyDataSetChanged();
            }
        });
        // The page number is raised before the request, so the next page is fetched.
        farmSelectAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                page++;
                requestData();
            }
        }, recyclerView);

        // Built once and reused each time payDialg shows it.
        paySelectDialog = new PaySelectDialog();
    }

    @Override
    protected void OnBroadcastReceiver(String action) {
        super.OnBroadcastReceiver(action);
        // After payment succeeds, tree lists are told to refresh, RESULT_OK is returned and the
        // screen closes.
        if ("com.lordalia.dd.AppBroadcastReceiver.ACTION_PAY_SUCCESS".equals(action)) {
            Intent intent = new Intent("com.lordalia.dd.AppBroadcastReceiver.ACTION_CHANGE_TREE_REFRESH");
            LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
            ToastUtil.show("支付成功", FarmSelectActivity2.this);
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    protected void requestData() {
        super.requestData();
        // uid and token are added only when a user is logged in. The map is turned into JSON,
        // passed through EncryptUtil.encryptDD and sent as one signed argument.
        HashMap<String, Object> map = new HashMap<>();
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
        map.put("tt_id", bean.ttId);
        map.put("page", page);
        map.put("limit", limit);

        String data = new Gson().toJson(map);
        String sign = EncryptUtil.encryptDD(data);
        dataCall = url.farmList(sign);
        requestCall(dataCall);
    }

    @Override
    protected void onResponse(Call call, String data, String message) {
        super.onResponse(call, data, message);
        // The JSON is parsed according to which Call this response belongs to.
        if (call == dataCall) {
            Type type = new TypeToken<FarmSelectBean>() {
            }.getType();
            FarmSelectBean tipsBean = new Gson().fromJson(data, type);
            // A zero total or empty list ends load-more. Otherwise rows are appended, and the first
            // row is selected while none is.
            if (tipsBean.total > 0 && tipsBean.list.size() > 0) {
                listBeans.addAll(tipsBean.list);
                if (selectPos == -1) {
                    selectPos = 0;
                    listBeans.get(selectPos).isSelect = true;
                }
                farmSelectAdapter.loadMoreComplete();
            } else {
                farmSelectAdapter.loadMoreEnd();
            }
            farmSelectAdapter.notifyDataSetChanged();
        } else if (call == getTreeCall) {
            Type type = new TypeToken<TreeBean>() {
            }.getType();
            // Kept because payTree needs its ut_id to create the order.
            treeBean = (TreeBean) new Gson().fromJson(data, type);
            // Any money price means payment is still needed. An energy-only exchange is complete
            // here and shows the server's message.
            if (bean.treePrice > 0 || bean.boardPrice > 0) {
                payDialg();
            } else {
                Intent intent = new Intent("com.lordalia.dd.AppBroadcastReceiver.ACTION_CHANGE_TREE_REFRESH");
                LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
                ToastUtil.show(message, FarmSelectActivity2.this);
                setResult(RESULT_OK);
                finish();
            }
        } else if (call == payTreeCall) {
            Type type = new TypeToken<PayBean>() {
            }.getType();
            PayBean payBean = new Gson().fromJson(data, type);
            // The Ali client gets the order string and reports through onPayCallBackListener. The
            // WxPay branch sets no listener here, and OnBroadcastReceiver finishes the screen the
            // same way when ACTION_PAY_SUCCESS arrives.
            if (payStatus == ALI) {
                AliPay aliPay = new AliPay(this);
                aliPay.callPay(payBean.orderString);
                aliPay.setPayCallbackListener(onPayCallBackListener);
            } else {
                WxPay wxPay = new WxPay(this, App.WX_APP_ID);
                wxPay.callPay(payBean);
            }
        }
    }

    @Override
    protected void onError(Call call, String message) {
        super.onError(call, message);
        // Only a failed load-more (page > 1) rolls back the page and marks load-more as failed. A
        // failed first page leaves page at 1.
        if (call == dataCall && page > 1) {
            page--;
            farmSelectAdapter.loadMoreFail();
        }
        // Any failed call closes the progress dialog and shows the error message.
        CommonUtil.closeProgressDialog();
        ToastUtil.show(message, FarmSelectActivity2.this);
    }

    @OnClick(R.id.btn_pay)
    public void onViewClicked(View view) {
        // The first non-empty response selects row 0, so this check only stops the user while no
        // rows have loaded.
        if (selectPos == -1) {
            ToastUtil.show("请选择果园。", FarmSelectActivity2.this);
            return;
        }
        // A purchase with a money price goes straight to getTree. An energy-only one first asks
        // for confirmation, with both energy amounts filled into the change_tree text.
        if (bean.boardPrice > 0 || bean.treePrice > 0) {
            getTree();
        } else {
            dialog=new BuyGoodsAlertDialog(this);
            dialog.setContent("", String.format(getResources().getString(R.string.change_tree)
                    , bean.treeEnergy+"",bean.boardEnergy));
            dialog.setOnClickListener(new OnDialogClickListener() {
                @Override
                public void onComplete() {
                    getTree();
                    dialog.dismiss();
                }

                @Override
                public void onClose() {

                }
            });
            dialog.show();
        }
    }

    /**
     * Builds a two-line summary. treePrice 30 with boardPrice 0 and boardEnergy 20 gives a price
     * line for the tree and an energy line for the board.
     */
    private void payDialg() {
        String body = "";
        if (bean.treePrice > 0) {
            body += "果树 ¥" + bean.treePrice;
        } else {
            body += "果树兑换扣除" + bean.treeEnergy + "g能量";
        }
        if (bean.boardPrice > 0) {
            body += "\n挂牌 ¥" + bean.boardPrice;
        } else {
            body += "\n挂牌兑换扣除" + bean.boardEnergy + "g能量";
        }
        LogUtil.e(body);
        paySelectDialog.setContent(body);
        paySelectDialog.setOnClickListener(new PaySelectDialog.OnClickListener() {
            @Override
            public void onStatus(int status) {
                // Saved before the request so onResponse knows which client to open.
                payStatus=status;
                payTree(status);
                paySelectDialog.dismiss();
            }
        });
        paySelectDialog.show(getSupportFragmentManager(), "PAY");
    }

    /**
     * Must follow a getTreeCall response, because ut_id comes from treeBean.
     */
    private void payTree(int payType) {
        HashMap<String, Object> map = new HashMap<>();
        if (userInfo != null) {
            map.put("uid", userInfo.user_id);
            map.put("token", userInfo.token);
        }
        map.put("ut_id", treeBean.ut_id);
        map.put("pay_type", payType);

        // keep the session token out of the log
        HashMap<String, Object> logMap = new HashMap<>(map);
        logMap.remove("token");
        LogUtil.e("获取支付订单号:" + logMap.toString());
        String data = new Gson().toJson(map);
        String sign = EncryptUtil.encryptDD(data);
        payTreeCall = url.peyTree(sign);
        requestCall(payTreeCall);
    }

    /**
     * Sends the purchase identifiers plus tree_id of the selected row. selectPos must be a valid
     * index into listBeans.
     */
    private void getTree() {
        HashMap<String, Object> map = new HashMap<>();
        if (userInfo != null) {
            map.put("uid", userInfo.user_id);
            map.put("token", userInfo.token);
        }
        map.put("tt_id", bean.ttId);
        map.put("ts_id", bean.tsId);
        map.put("ut_id", bean.utID);
        map.put("hang_id", bean.hangId);
        map.put("foster", bean.foster);
        map.put("tree_id", listBeans.get(selectPos).tree_id);

        // keep the session token out of the log
        HashMap<String, Object> logMap = new HashMap<>(map);
        logMap.remove("token");
        LogUtil.e("更换树:" + logMap.toString());
        String data = new Gson().toJson(map);
        String sign = EncryptUtil.encryptDD(data);
        getTreeCall = url.getTreeChange(sign);
        requestCall(getTreeCall);
    }

    /**
     * 支付回调
     */
    private PayCallbackListener onPayCallBackListener = new PayCallbackListener() {
        @Override
        public void onComplete() {
            // Same finish steps as the ACTION_PAY_SUCCESS broadcast.
            Intent intent = new Intent("com.lordalia.dd.AppBroadcastReceiver.ACTION_CHANGE_TREE_REFRESH");
            LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
            setResult(RESULT_OK);
            finish();
            ToastUtil.show("支付成功", FarmSelectActivity2.this);
        }

        @Override
        public void onError() {
            // On failure only a message is shown. The screen stays open so the user can press pay
            // again.
            ToastUtil.show("支付失败", FarmSelectActivity2.this);
        }
    };
}
