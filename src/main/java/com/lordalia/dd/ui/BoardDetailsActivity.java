/*
 * Shows one board item, identified by the "ID" extra, and lets the user buy it or exchange it for
 * energy. It loads the details and lists the item's options in a horizontal, single-select list.
 * It also takes a message of at most 50 characters. For a priced item, the buy button sends
 * changeHang directly; its response opens a payment-type dialog, then payGoods, then Alipay or
 * WeChat Pay. For a free item, a confirmation dialog comes before changeHang, whose response ends
 * in onSucced. The state carried between these steps is pos, bean, treeBean, content and
 * payStatus.
 */
package com.lordalia.dd.ui;

import android.content.Intent;
import android.net.Uri;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lordalia.dd.App;
import com.lordalia.dd.R;
import com.lordalia.dd.adapter.LabelAdapter;
import com.lordalia.dd.base.BroadcastReceiverActivity;
import com.lordalia.dd.bean.BoardDetailsBean;
import com.lordalia.dd.bean.HangBean;
import com.lordalia.dd.bean.PayBean;
import com.lordalia.dd.bean.TreeBean;
import com.lordalia.dd.tools.EncryptUtil;
import com.lordalia.dd.utils.DefaultView;
import com.lordalia.dd.utils.OnDialogClickListener;
import com.lordalia.dd.view.dialog.BuyGoodsAlertDialog;
import com.lordalia.dd.view.dialog.PaySelectAlertDialog;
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

public class BoardDetailsActivity extends BroadcastReceiverActivity {
    @BindView(R.id.iv_goods_img)
    SimpleDraweeView ivGoodsImg;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_des)
    TextView tvDes;
    @BindView(R.id.tv_energy)
    TextView tvEnergy;
    @BindView(R.id.tv_hint)
    TextView tvHint;
    @BindView(R.id.tv_price)
    TextView tvPrice;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.et_content)
    EditText etContext;
    @BindView(R.id.btn_buy)
    TextView btnBuy;
    @BindView(R.id.tv_num)
    TextView tvNum;
    @BindView(R.id.defaultView)
    DefaultView defaultView;

    /**
     * Each Call field is compared by reference in onResponse to decide which branch handles the
     * data.
     */
    private Call<ResponseBody> dataCall;
    private Call<ResponseBody> changeHangCall;
    private Call<ResponseBody> payGoodsCall;
    /**
     * The adapter shares this list, so changes made in place need a notify call to show.
     */
    private List<BoardDetailsBean.UtBean> list;
    private LabelAdapter adapter;
    private BoardDetailsBean bean;
    private TreeBean treeBean;
    private String hangId;
    private BuyGoodsAlertDialog dialog;
    private String content;
    private PaySelectAlertDialog paySelectDialog;


    /**
     * pos is the index of the selected option, or -1 when none is selected. changeHang reads
     * list.get(pos), so it must be set first.
     */
    private int pos = -1;
    /**
     * payStatus is set when a payment type is picked. ALI chooses Alipay in onResponse, and any
     * other value falls through to WeChat Pay.
     */
    private int payStatus = -1;

    public static final int ALI = 1;
    public static final int WX = 2;

    @Override
    protected void onBroadcastCreate() {
        super.onBroadcastCreate();
        setBodyView(R.layout.activity_tree_board);
        setBackView();
        setTitleView("详情");
        hangId = getIntent().getStringExtra("ID");
        initView();
    }

    private void initView() {
        list = new ArrayList<>();
        adapter = new LabelAdapter(R.layout.item_label_text, list);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);
        // Clearing the old flag before setting the new one keeps at most one option marked as
        // selected.
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (pos != -1) {
                    list.get(pos).isSelect = false;
                }
                pos = position;
                list.get(pos).isSelect = true;
                adapter.notifyDataSetChanged();
            }
        });
        paySelectDialog = new PaySelectAlertDialog(this);


        etContext.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // If more than 50 characters are present after an edit, this first shows the
                // oversized count. Setting the trimmed text below fires this watcher again, which
                // then shows 50/50. Example: 48 characters plus 5 typed at positions 5 to 10 gives
                // 53, excess 3 and from 7. Positions 7 to 10 are deleted, so 2 of the new
                // characters are kept.
                tvNum.setText(editable.length() + "/" + 50);

                int selEndIndex = etContext.getSelectionEnd();
                // Past 50 characters the extra characters before the cursor are removed, and the
                // cursor stays where they were.
                if (editable.length() > 50) {
                    int excess = editable.length() - 50;
                    // Math.max keeps the start index at zero or above when the cursor sits closer
                    // to the start than the excess count.
                    int from = Math.max(0, selEndIndex - excess);
                    editable.delete(from, from + excess);
                    etContext.setText(editable);
                    etContext.setSelection(from);
                }

            }
        });
    }


    @Override
    protected void requestData() {
        super.requestData();
        HashMap<String, Object> map = new HashMap<>();
        if (userInfo != null) {
            map.put("uid", userInfo.user_id);
            map.put("token", userInfo.token);
        }
        map.put("hang_id", hangId);
        String params = EncryptUtil.encryptDD(new Gson().toJson(map));
        dataCall = url.getHangDetail(params);
        LogUtil.e("挂牌详情：" + map.toString());
        requestCall(dataCall);
    }

    /**
     * A payment-success broadcast completes the flow through onSucced, and a login broadcast
     * reloads the details with the new uid and token.
     */
    @Override
    protected void OnBroadcastReceiver(String action) {
        super.OnBroadcastReceiver(action);
        if (action == "com.lordalia.dd.AppBroadcastReceiver.ACTION_PAY_SUCCESS") {
            onSucced();
        } else if (action == "com.lordalia.dd.AppBroadcastReceiver.ACTION_LOGIN") {
            requestData();
        }
    }


    /**
     * Calls the base requestData step, not this class's override, so no new detail request is
     * sent. Preconditions are checked in onViewClicked: pos is not -1 and content is set.
     */
    private void changeHang() {
        super.requestData();
        HashMap<String, Object> map = new HashMap<>();
        if (userInfo != null) {
            map.put("uid", userInfo.user_id);
            map.put("token", userInfo.token);
        }
        map.put("hang_id", hangId);
        map.put("foster", content);
        map.put("ut_id", list.get(pos).ut_id);
        String params = EncryptUtil.encryptDD(new Gson().toJson(map));
        changeHangCall = url.getUserHang(params);
        LogUtil.e("更换木牌：" + map.toString());
        requestCall(changeHangCall);
    }


    @Override
    protected void onResponse(Call call, String data, String msg) {
        super.onResponse(call, data, msg);
        if (call == dataCall) {
            Type token = new TypeToken<BoardDetailsBean>() {
            }.getType();
            bean = new Gson().fromJson(data, token);
            tvName.setText(bean.name);
            tvDes.setText(bean.des);
            ivGoodsImg.setImageURI(Uri.parse(bean.cover));
            // The energy and hint labels are filled only for items without a price.
            if (bean.price > 0) {
                tvPrice.setText("¥" + bean.price + "    购买");
                btnBuy.setText("立即购买");
            } else {
                tvEnergy.setText(bean.energy + "g");
                tvHint.setText("能量更换");
                tvPrice.setText("可以更换");
                btnBuy.setText("立即兑换");
            }
            // An empty ut list keeps the previous items; any selection is cleared on reload.
            if (pos != -1) {
                list.get(pos).isSelect = false;
                pos = -1;
                adapter.notifyDataSetChanged();
            }
            // The list is replaced only when the response has options.
            if (bean.ut.size() > 0) {
                list.clear();
                list.addAll(bean.ut);
                adapter.notifyDataSetChanged();
            }

        } else if (call == changeHangCall) {
            Type token = new TypeToken<TreeBean>() {
            }.getType();
            // treeBean carries the uh_id that payGoods needs, so it must be parsed before the
            // payment dialog can lead there.
            treeBean = new Gson().fromJson(data, token);
            if (bean.price > 0) {//商品下单支付
                paySelectDialog.setOnClickListener(new PaySelectAlertDialog.OnClickListener() {
                    @Override
                    public void onStatus(int type) {
                        // The chosen type is recorded before payGoods runs, because the later
                        // payGoodsCall response reads it to pick the SDK.
                        payStatus = type;
                        payGoods(type);
                        paySelectDialog.dismiss();
                    }
                });
                paySelectDialog.show();
            } else {
                onSucced();
            }
        } else if (call == payGoodsCall) {
            Type token = new TypeToken<PayBean>() {
            }.getType();
            PayBean payBean = new Gson().fromJson(data, token);
            if (payStatus == ALI) {
                AliPay pay = new AliPay(this);
                // Only the Alipay branch registers a result callback here; for WeChat Pay, only
                // the payment-success broadcast handled in OnBroadcastReceiver leads to onSucced.
                pay.callPay(payBean.orderString);
                pay.setPayCallbackListener(onPayCallBackListener);
            } else {
                new WxPay(this, App.WX_APP_ID).callPay(payBean);
            }
        }
    }

    //支付宝回调
    private PayCallbackListener onPayCallBackListener = new PayCallbackListener() {
        @Override
        public void onComplete() {
            onSucced();
        }

        @Override
        public void onError() {
            ToastUtil.show("支付失败", getApplicationContext());
        }
    };

    /**
     * 商品购买下单
     */
    private void payGoods(int payType) {
        // payGoods needs treeBean from the changeHang response, and the map sends pay_type as the
        // ALI or WX constant chosen in the dialog.
        HashMap<String, Object> map = new HashMap<>();
        if (userInfo != null) {
            map.put("uid", userInfo.user_id);
            map.put("token", userInfo.token);
        }
        map.put("uh_id", treeBean.uh_id);
        map.put("pay_type", payType);
        LogUtil.e("获取支付订单号:" + map.toString());
        String params = EncryptUtil.encryptDD(new Gson().toJson(map));
        payGoodsCall = url.payHang(params);
        requestCall(payGoodsCall);
    }

    /**
     * Uses the loaded details, so this.bean must be non-null; the local HangBean shadows the
     * field, hence this.bean. It sends a board-change broadcast, returns the new HangBean as
     * "DATA" with RESULT_OK, and finishes.
     */
    private void onSucced() {
        HangBean bean = new HangBean();
        bean.cover = this.bean.cover;
        bean.name = this.bean.name;
        bean.des = this.content;
        Intent intent = new Intent("com.lordalia.dd.AppBroadcastReceiver.ACTION_CHANGE_BOARD");
        LocalBroadcastManager.getInstance(App.getIn()).sendBroadcast(intent);

        Intent intent2 = new Intent();
        intent2.putExtra("DATA", bean);
        setResult(RESULT_OK, intent2);

        ToastUtil.show("支付成功", this.getApplicationContext());
        finish();
    }

    @OnClick(R.id.btn_buy)
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_buy:
                // App.isLogin returning false stops the flow before anything else is checked.
                if (!App.isLogin(this, getSupportFragmentManager())) return;
                CommonUtil.closeSoftKeyBoard(this);
                // bean stays null until the detail request succeeds, so an early tap does nothing.
                if (bean == null) return;
                if (pos == -1) {
                    ToastUtil.show("请选择换树类型", this);
                    return;
                } else if (bean.ut.get(pos).balance_energy > 0) {
                    ToastUtil.show("您当前能量不够", this);
                    return;
                }

                content = etContext.getText().toString().trim();

                if (TextUtils.isEmpty(content)) {
                    ToastUtil.show("请输入寄语", this);
                    return;
                }

                // Priced items skip the confirmation dialog and go straight to changeHang.
                if (bean.price > 0) {//如果是商品
                    changeHang();//请求后台下单
                    return;
                }


                // A new dialog is built on each click. Confirming sends changeHang and dismisses
                // the dialog, while closing does nothing.
                dialog = new BuyGoodsAlertDialog(this);
                dialog.setContent(bean.name, "更换" + bean.name + "将消耗您" + bean.energy + "g能量");
                dialog.setOnClickListener(new OnDialogClickListener() {
                    @Override
                    public void onComplete() {
                        changeHang();

                        dialog.dismiss();
                    }

                    @Override
                    public void onClose() {

                    }
                });
                dialog.show();
                break;
        }
    }
}
