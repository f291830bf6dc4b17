/*
 * Screen that lists today's tasks and acts on each one according to its status. Both requests send
 * uid and token (when a user is logged in) as a JSON map encrypted by EncryptUtil. The returned
 * Call is kept in a field so onResponse can tell the two replies apart by reference. A list reply
 * rebuilds the adapter. A completion reply shows the energy dialog, reloads the list and sends a
 * local broadcast.
 */
package com.lordalia.dd.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lordalia.dd.R;
import com.lordalia.dd.base.BaseActivity;
import com.lordalia.dd.bean.DataListBean;
import com.lordalia.dd.bean.EnergyBean;
import com.lordalia.dd.bean.TaskBean;
import com.lordalia.dd.tools.EncryptUtil;
import com.lordalia.dd.tools.ImageLoader;
import com.lordalia.dd.view.dialog.GetEnergyDialog;

import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;

public class TaskActivity extends BaseActivity {
    @BindView(R.id.swipeRefreshLayout)
    SwipeRefreshLayout mSwipeRefreshLayout;
    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;

    @Override
    protected void onRealCreate(Bundle savedInstanceState) {
        super.onRealCreate(savedInstanceState);
        setBodyView(R.layout.activity_task);
        setTitleView("今日任务");
        setBackView();

        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorAccent, R.color.colorPrimary, R.color.colorPrimaryDark);
        // Pull-to-refresh re-runs the same list request; the spinner is stopped in onResponse or
        // onError.
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                requestData();
            }
        });

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
    }

    @Override
    protected void requestData() {
        super.requestData();
        Map<String, Object> params = new HashMap<>();
        // Without a logged-in user the request still goes out, only with empty parameters.
        if (userInfo != null) {
            params.put("uid", userInfo.user_id);
            params.put("token", userInfo.token);
        }
        dataCall = url.dutyList(EncryptUtil.encryptDD(new Gson().toJson(params)));
        requestCall(dataCall);
    }

    /**
     * Each new request overwrites its field. A reply from an older call then matches neither field
     * and is ignored in onResponse.
     */
    private Call<ResponseBody> dataCall;
    private Call<ResponseBody> completeCall;
    @Override
    protected void onResponse(Call call, String response, String msg) {
        super.onResponse(call, response, msg);
        if (call == dataCall) {
            DataListBean<TaskBean> dataListBean = new Gson().fromJson(response, new TypeToken<DataListBean<TaskBean>>() {
            }.getType());

            // The spinner is stopped before the list check, so it also stops when the list comes
            // back empty.
            if (mSwipeRefreshLayout != null && mSwipeRefreshLayout.isRefreshing()) {
                mSwipeRefreshLayout.setRefreshing(false);
            }
            // An empty or missing list leaves the previous adapter and rows in place.
            if(dataListBean.getList()!=null&&dataListBean.getList().size()>0){
                mRecyclerView.setAdapter(new BaseQuickAdapter<TaskBean, BaseViewHolder>(R.layout.item_task,dataListBean.getList()) {
                    @Override
                    protected void convert(BaseViewHolder helper, TaskBean item) {
                        ImageLoader.loadCircle(TaskActivity.this,item.icon,(ImageView) helper.getView(R.id.icon));
                        helper.setText(R.id.title,item.name).setText(R.id.text,item.des);
                        TextView tvBtn = helper.getView(R.id.btn_add);
                        // The status values come from the server: 0 hands the task back to the
                        // caller, 1 claims the reward, and anything else shows a disabled grey
                        // button.
                        if(item.status==0){//去完成
                            tvBtn.setText("去完成");
                            tvBtn.setBackgroundResource(R.drawable.round_rect_solid_green_25dp_bg);
                            tvBtn.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent();
                                    intent.putExtra("duty_id",item.duty_id);
                                    // -1 is Activity.RESULT_OK. The caller receives duty_id in the
                                    // extras and decides how to start the task.
                                    setResult(-1,intent);
                                    finish();
                                }
                            });
                        }else if(item.status==1){//领取
                            tvBtn.setText("领取");
                            tvBtn.setBackgroundResource(R.drawable.round_rect_solid_gradient_orange_25dp_bg);
                            tvBtn.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    commitTask(item.duty_id);
                                }
                            });
                        }else{//已完成
                            tvBtn.setText("已完成");
                            tvBtn.setBackgroundResource(R.drawable.round_rect_solid_gray_20dp_bg);
                            // The click listener is cleared because holders are recycled and could
                            // otherwise keep a listener from an earlier row.
                            tvBtn.setOnClickListener(null);
                        }
                    }
                });
            }
        }else if(call==completeCall){
            EnergyBean energyBean = new Gson().fromJson(response, new TypeToken<EnergyBean>() {
            }.getType());
            // The server's curr_energy value is shown in the dialog as the amount just gained.
            int addEnergy =energyBean.curr_energy;


            GetEnergyDialog dialog = new GetEnergyDialog();
            dialog.setAddEnergy(addEnergy);
            dialog.show(getSupportFragmentManager(),"getEnergyDialog");

            // The list is reloaded so the claimed row shows whatever status the server now
            // reports.
            requestData();

            // Only receivers registered with LocalBroadcastManager in this process get this
            // action. It lets other screens refresh their tree display.
            Intent intent = new Intent("com.lordalia.dd.AppBroadcastReceiver.ACTION_CHANGE_TREE_REFRESH");
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        }
    }

    @Override
    protected void onError(Call call, String msg) {
        super.onError(call, msg);
        if (mSwipeRefreshLayout != null && mSwipeRefreshLayout.isRefreshing()) {
            mSwipeRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * Ids below 1 send nothing. For example, Gson leaves duty_id at 0 when the field is missing
     * from the JSON.
     */
    private void commitTask(int duty_id){
        if(duty_id<1){
            return;
        }
        Map<String, Object> params = new HashMap<>();
        if (userInfo != null) {
            params.put("uid", userInfo.user_id);
            params.put("token", userInfo.token);
        }
        params.put("duty_id",duty_id);
        completeCall = url.dutyComplete(EncryptUtil.encryptDD(new Gson().toJson(params)));
        requestCall(completeCall);
    }
}
