/*
 * Shows the delivery address attached to one order and lets the user replace it with another. The
 * order id comes from the "ID" intent extra, and requestData posts it, encrypted, to fetch the
 * current address. onResponse stores that address in areaBean and fills the text views through
 * changeView. Tapping the address block opens AreaListActivity for a result, and the returned
 * address replaces areaBean. Tapping the change button posts the order id with that address's
 * address_id, and the reply closes the screen with RESULT_OK; replies are matched to requests by
 * comparing the call object with the two stored Call fields.
 */
package com.lordalia.dd.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lordalia.dd.R;
import com.lordalia.dd.base.BaseActivity;
import com.lordalia.dd.bean.AreaListBean;
import com.lordalia.dd.bean.OrderChangeAddressBean;
import com.lordalia.dd.tools.EncryptUtil;
import com.lordalia.helpterlib.CommonUtil;
import com.lordalia.helpterlib.LogUtil;
import com.lordalia.helpterlib.ToastUtil;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;

public class OrderChangeAddressActivity extends BaseActivity {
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
    ConstraintLayout layoutAddress;
    @BindView(R.id.btn_change)
    TextView btnChange;

    /**
     * Request code for the address picker; onActivityResult accepts a result only when it carries
     * this code.
     */
    private static final int REQUEST_CODE_CHANGE_AREA = 555;

    /**
     * Address shown on screen and sent by postChangeArea; set from the server reply or from the
     * picker.
     */
    private AreaListBean.ListBean areaBean;

    private String id;

    /**
     * The calls are kept so onResponse can tell, by reference, which request a reply belongs to.
     */
    private Call<ResponseBody> addresInfoCall;
    private Call<ResponseBody> changeCall;

    @Override
    protected void onRealCreate(@Nullable Bundle savedInstanceState) {
        super.onRealCreate(savedInstanceState);
        setBodyView(R.layout.activity_order_change_address);
        setTitleView("修改地址");
        setBackView();
        // Order id sent as order_id by both the fetch and the change request.
        id = getIntent().getStringExtra("ID");

    }

    @Override
    protected void requestData() {
        super.requestData();
        // uid and token are added only when a user is logged in, while order_id is sent either
        // way; the map is turned into JSON by Gson and passed through EncryptUtil.encryptDD before
        // the call is built.
        Map<String,Object> map = new HashMap<>();
        if (userInfo != null){
            map.put("uid",userInfo.user_id);
            map.put("token",userInfo.token);
        }

        map.put("order_id",id);

        String json = EncryptUtil.encryptDD(new Gson().toJson(map));
        addresInfoCall = url.orderAddress(json);
        requestCall(addresInfoCall);
    }

    private void postChangeArea(){
        // Until an address has been loaded or picked there is nothing to submit, so the tap does
        // nothing and no progress dialog opens.
        if (areaBean == null){
            return;
        }
        CommonUtil.openProgressDialog(this);

        Map<String,Object> map = new HashMap<>();
        if (userInfo != null){
            map.put("uid",userInfo.user_id);
            map.put("token",userInfo.token);
        }

        map.put("order_id",id);
        map.put("address_id",areaBean.address_id);
        // keep the session token out of the log
        Map<String,Object> logMap = new HashMap<>(map);
        logMap.remove("token");
        LogUtil.e("修改地址:" + logMap.toString());
        String json = EncryptUtil.encryptDD(new Gson().toJson(map));
        changeCall = url.changeAddress(json);
        requestCall(changeCall);
    }

    /**
     * Both clickable views are bound to this one method and told apart by view id.
     */
    @OnClick({R.id.layout_addr_have, R.id.btn_change})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.layout_addr_have:
                Intent intent = new Intent(this,AreaListActivity.class);
                startActivityForResult(intent,REQUEST_CODE_CHANGE_AREA);
                break;
            case R.id.btn_change:
                postChangeArea();
                break;
        }
    }

    @Override
    protected void onResponse(Call call, String str, String data) {
        super.onResponse(call, str, data);

        CommonUtil.closeProgressDialog();
        if (call == addresInfoCall){
            Type type = new TypeToken<OrderChangeAddressBean>(){}.getType();
            OrderChangeAddressBean bean = new Gson().fromJson(str,type);
            // The server's address replaces areaBean, so an address picked before this reply
            // arrives is overwritten.
            areaBean = bean.address;
            changeView();

        } else if (call == changeCall){
            CommonUtil.closeProgressDialog();
            ToastUtil.show(data,this);
            // RESULT_OK tells the calling screen that the order's address was changed.
            setResult(RESULT_OK);
            finish();
        }

    }


    @Override
    protected void onError(Call call, String data) {
        super.onError(call, data);

        ToastUtil.show(data,this);
        CommonUtil.closeProgressDialog();
    }

    /**
     * The address line joins province, city, county and street with no separator, e.g. "A", "B",
     * "C" and "12 Road" give "ABC12 Road".
     */
    private void changeView(){
        tvUserName.setText(areaBean.contact);
        tvUserPhone.setText(areaBean.phone);
        tvUserAddr.setText(areaBean.province_name
                +areaBean.city_name
                +areaBean.county_name
                +areaBean.address);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker returns without RESULT_OK, so the current address stays as it is.
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_CHANGE_AREA){
            // The picker returns the chosen address as a Serializable under "AREA"; it is shown at
            // once but sent only when the change button is tapped.
            areaBean = (AreaListBean.ListBean) data.getSerializableExtra("AREA");
            changeView();
        }
    }
}
