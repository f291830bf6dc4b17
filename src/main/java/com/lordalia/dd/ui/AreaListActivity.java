/*
 * Lists the signed-in user's saved addresses and lets the user edit them, add new ones or pick
 * one. The list is fetched through requestCall with uid and token encrypted by EncryptUtil, and
 * each reply replaces the contents of listBeans and refreshes the adapter. Tapping a row's select
 * area returns that address to the caller as AREA with RESULT_OK and closes the screen. The edit
 * icon and the add button open EditAreaActivity for a result, and any returned result reloads the
 * list.
 */
package com.lordalia.dd.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lordalia.dd.R;
import com.lordalia.dd.adapter.AreaListAdapter;
import com.lordalia.dd.base.BroadcastReceiverActivity;
import com.lordalia.dd.bean.AreaListBean;
import com.lordalia.dd.tools.EncryptUtil;
import com.lordalia.dd.view.MyItemDecoration;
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

public class AreaListActivity extends BroadcastReceiverActivity {
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.tv_area_add)
    TextView tvAreaAdd;

    private AreaListAdapter listAdapter;
    /**
     * The same list object is given to listAdapter, so it is cleared and refilled in place rather
     * than replaced.
     */
    private List<AreaListBean.ListBean> listBeans;

    /**
     * Request codes passed to startActivityForResult; onActivityResult does not check them.
     */
    private static final int REQUEST_CODE_CHANGE = 776;
    private static final int REQUEST_CODE_DEL = 777;
    private static final int REQUEST_CODE_ADD = 778;

    @Override
    protected void onRealCreate(@Nullable Bundle savedInstanceState) {
        super.onRealCreate(savedInstanceState);
        setBodyView(R.layout.activity_area_list);
        setTitleView("地址管理");
        setBackView();

        listBeans = new ArrayList<>();
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        listAdapter = new AreaListAdapter(R.layout.item_area, listBeans);
        recyclerView.setAdapter(listAdapter);
        recyclerView.addItemDecoration(new MyItemDecoration(this, 1));
        listAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.iv_area_edit:
                        Intent intent = new Intent(AreaListActivity.this, EditAreaActivity.class);
                        // position indexes listBeans, which matches the adapter's rows because
                        // both use the same list; the row bean itself is sent as DATA.
                        intent.putExtra("DATA", listBeans.get(position));
                        startActivityForResult(intent, REQUEST_CODE_CHANGE);
                        break;
                    case R.id.layout_select:
                        Intent intent2 = new Intent();
                        intent2.putExtra("AREA", listBeans.get(position));
                        // The picked address goes back to whichever activity started this one for
                        // a result.
                        setResult(RESULT_OK, intent2);
                        finish();
                        break;
                }
            }
        });

        // Without userInfo the login screen opens and no fetch is made; this activity stays open
        // behind it.
        if (userInfo != null) {
            initData();
        } else {
            startActivity(new Intent(this, LoginActivity.class));
        }
    }

    private Call<ResponseBody> dataCall;

    /**
     * The progress dialog opened here is closed in onResponse or onError.
     */
    private void initData() {
        CommonUtil.openProgressDialog(this);
        Map<String, String> map = new HashMap<>();
        map.put("uid", userInfo.user_id);
        map.put("token", userInfo.token);
        LogUtil.d(map.toString());
        String code = EncryptUtil.encryptDD(new Gson().toJson(map));
        dataCall = url.userAreaList(code);
        requestCall(dataCall);

    }


    /**
     * Treats every response as the area list, since dataCall is the only request this class sends.
     */
    @Override
    protected void onResponse(Call call, String result, String sign) {
        super.onResponse(call, result, sign);
        CommonUtil.closeProgressDialog();
        Type type = new TypeToken<AreaListBean>() {
        }.getType();
        AreaListBean bean = new Gson().fromJson(result, type);
        // Clearing before addAll means a reload replaces rows instead of adding duplicates.
        listBeans.clear();
        listBeans.addAll(bean.list);
        listAdapter.notifyDataSetChanged();
    }

    /**
     * Closes the progress dialog and shows the error text as a toast; the list keeps its previous
     * rows.
     */
    @Override
    protected void onError(Call call, String exception) {
        super.onError(call, exception);
        CommonUtil.closeProgressDialog();
        ToastUtil.show(exception, this);
    }

    @OnClick(R.id.tv_area_add)
    public void onViewClicked() {
        startActivityForResult(new Intent(this, EditAreaActivity.class), REQUEST_CODE_ADD);
    }

    /**
     * Reloads after any return from another activity, whatever the request or result code, so
     * edits and additions appear on return.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        initData();
    }
}
