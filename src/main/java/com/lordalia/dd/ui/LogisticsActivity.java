/*
 * Shows the shipping progress of one order. The order ID arrives as the "ID" intent extra, and
 * requestData sends it to url.expressOrder as encrypted JSON together with the user's uid and
 * token. onResponse parses the reply into a LogisticsBean: the first express entry fills the
 * carrier and tracking-number line and is stored in orderNo, and the bean's status colours the
 * three-step progress bar through changeLogistics. The copy button copies orderNo, so it has a
 * value only after a response has been handled.
 */
package com.lordalia.dd.ui;

import android.os.Bundle;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lordalia.dd.R;
import com.lordalia.dd.base.BaseActivity;
import com.lordalia.dd.bean.LogisticsBean;
import com.lordalia.dd.tools.EncryptUtil;
import com.lordalia.helpterlib.CommonUtil;
import com.lordalia.helpterlib.ToastUtil;

import java.lang.reflect.Type;
import java.util.HashMap;

import okhttp3.ResponseBody;

import retrofit2.Call;

public class LogisticsActivity extends BaseActivity {
    @BindView(R.id.tv_num_1)
    TextView tvNum1;
    @BindView(R.id.tv_lin_1)
    TextView tvLin1;
    @BindView(R.id.tv_num_2)
    TextView tvNum2;
    @BindView(R.id.tv_lin_2)
    TextView tvLin2;
    @BindView(R.id.tv_num_3)
    TextView tvNum3;
    @BindView(R.id.tv_status_1)
    TextView tvStatus1;
    @BindView(R.id.tv_status_2)
    TextView tvStatus2;
    @BindView(R.id.tv_status_3)
    TextView tvStatus3;
    @BindView(R.id.tv_id)
    TextView tvId;
    @BindView(R.id.tv_copy)
    TextView tvCopy;
    /**
     * Taken from the "ID" extra in onRealCreate and sent as order_id by requestData.
     */
    private String orderId;
    private Call<ResponseBody> dataCall;
    /**
     * Tracking number of the first express entry. It stays null until onResponse runs and is the
     * text the copy button copies.
     */
    private String orderNo;

    @Override
    protected void onRealCreate(@Nullable Bundle savedInstanceState) {
        super.onRealCreate(savedInstanceState);
        orderId = getIntent().getStringExtra("ID");
        setTitleView("订单查询");
        setBackView();
        setBodyView(R.layout.activity_logistics);
    }

    @Override
    protected void requestData() {
        super.requestData();
        HashMap map = new HashMap();
        // uid and token are added only when a user is logged in, while order_id is sent either
        // way.
        if (userInfo != null) {
            map.put("uid", userInfo.user_id);
            map.put("token", userInfo.token);
        }
        map.put("order_id", orderId);
        String json = new Gson().toJson(map);
        // The JSON goes through EncryptUtil.encryptDD and then becomes the single argument of
        // url.expressOrder. dataCall keeps the call that is handed to requestCall.
        json = EncryptUtil.encryptDD(json);
        dataCall = url.expressOrder(json);
        requestCall(dataCall);
    }

    @Override
    protected void onResponse(Call call, String data, String propmt) {
        super.onResponse(call, data, propmt);
        Type type = new TypeToken<LogisticsBean>() {
        }.getType();
        LogisticsBean bean = new Gson().fromJson(data, type);
        // Only the first express entry is read, whatever the list's length. The id line shows the
        // carrier and the number, separated by a colon and spaces.
        orderNo = bean.express.get(0).express_no;
        tvId.setText(bean.express.get(0).express_com+":    "+bean.express.get(0).express_no);
        changeLogistics(bean.status);
    }

    // Highlights the progress steps reached for the given order status
    private void changeLogistics(int logistics) {
        // Each case repaints from the first step up. Status 3, for example, greens step 1, the
        // first connector and step 2, while tvLin2 and step 3 keep their layout colours. Statuses
        // 4 and 5 green all three steps and both connectors, and any other value, including 1,
        // changes nothing.
        switch (logistics) {
            case 2:
                tvStatus1.setTextColor(getResources().getColor(R.color.green1));
                tvNum1.setBackgroundResource(R.drawable.cir_green);
                break;
            case 3:
                tvStatus1.setTextColor(getResources().getColor(R.color.green1));
                tvNum1.setBackgroundResource(R.drawable.cir_green);
                tvLin1.setBackgroundColor(getResources().getColor(R.color.green1));
                tvStatus2.setTextColor(getResources().getColor(R.color.green1));
                tvNum2.setBackgroundResource(R.drawable.cir_green);
                break;
            case 4:
            case 5:
                tvStatus1.setTextColor(getResources().getColor(R.color.green1));
                tvNum1.setBackgroundResource(R.drawable.cir_green);
                tvLin1.setBackgroundColor(getResources().getColor(R.color.green1));
                tvLin2.setBackgroundColor(getResources().getColor(R.color.green1));
                tvStatus2.setTextColor(getResources().getColor(R.color.green1));
                tvNum2.setBackgroundResource(R.drawable.cir_green);
                tvStatus3.setTextColor(getResources().getColor(R.color.green1));
                tvNum3.setBackgroundResource(R.drawable.cir_green);
                break;
            default:
                break;
        }
    }


    @OnClick(R.id.tv_copy)
    public void onViewClicked() {
        // CommonUtil.copy reports success as a boolean, and that result picks the success or
        // failure toast.
        if (CommonUtil.copy(orderNo,this)){
            ToastUtil.show("复制成功",this);
        }else {
            ToastUtil.show("复制失败",this);
        }
    }
}
