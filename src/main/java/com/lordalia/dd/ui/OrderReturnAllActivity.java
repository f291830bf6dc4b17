/*
 * Lists the user's orders with status 6 in a paged, pull-to-refresh RecyclerView, and tapping an
 * order opens RefundDetailsActivity. requestData builds a map of uid, token, page, limit and
 * status, turns it into JSON with Gson, encrypts it with EncryptUtil.encryptDD and sends it
 * through url.orderList. onResponse handles only the call stored in dataCall. The fields page,
 * isLoading and list are shared by the refresh path (onRefresh, refreshView, requestData) and the
 * load-more path (requestData alone). A refresh sets isLoading so the next response replaces the
 * list, while load-more leaves it false so rows are appended.
 */
package com.lordalia.dd.ui;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lordalia.dd.R;
import com.lordalia.dd.adapter.OrderAdapter;
import com.lordalia.dd.base.BaseActivity;
import com.lordalia.dd.bean.OrderBean;
import com.lordalia.dd.tools.EncryptUtil;
import com.lordalia.dd.utils.DefaultKey;
import com.lordalia.dd.utils.DefaultView;
import com.lordalia.dd.utils.SpacesItemDecoration;
import com.lordalia.helpterlib.CommonUtil;
import com.lordalia.helpterlib.LogUtil;
import com.lordalia.helpterlib.ToastUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;

public class OrderReturnAllActivity  extends BaseActivity {
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.swipeRefreshLayout)
    SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.defaultView)
    DefaultView defaultView;

    /**
     * Holds the most recent list request, so onResponse can match the call by identity and ignore
     * responses to any other call.
     */
    private Call<ResponseBody> dataCall;
    /**
     * Page number for the next request, starting at 1: refreshView resets it to 1, and it grows
     * only after a non-empty page, so after pages 1 and 2 load it is 3.
     */
    private int page = 1;
    private int limit = 10;
    /**
     * True while a refresh is in flight: onResponse then clears the list first, and onRefresh
     * ignores further pulls until a response or error resets it.
     */
    private boolean isLoading = false;
    private OrderAdapter orderAdapter;
    private OrderBean.ListBean listBean;
    /**
     * Backing list that is handed to the adapter by reference, so clearing or appending here
     * followed by notifyDataSetChanged updates the rows.
     */
    private List<OrderBean.ListBean> list ;
    @Override
    protected void onRealCreate(@Nullable Bundle savedInstanceState) {
        super.onRealCreate(savedInstanceState);
        setBodyView(R.layout.activity_order_return_all);
        setTitleView("退款/售后");
        setBackView();
        list = new ArrayList<>();
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new SpacesItemDecoration(getResources().getDimensionPixelOffset(R.dimen.padding8dp)));
        orderAdapter = new OrderAdapter(R.layout.item_order,list);
        recyclerView.setAdapter(orderAdapter);
        // Load-more requests the current page without touching isLoading, so its result is
        // appended to the list.
        orderAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                requestData();
            }
        }, recyclerView);

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Skips a pull while an earlier refresh is still waiting for its response.
                if (!isLoading) {
                    isLoading = true;
                    refreshView();
                }
            }
        });
        orderAdapter.setOnItemLayoutClickLister(new OrderAdapter.OnItemLayoutClickLister() {
            @Override
            public void onPos(int posi) {
                listBean = list.get(posi);
                LogUtil.e("dianji");
                Intent intent = new Intent(OrderReturnAllActivity.this,RefundDetailsActivity.class);
                intent.putExtra("ID",listBean.info.get(0).refund_id);
                intent.putExtra("ODER_ID",listBean.order_id);
                startActivity(intent);

            }
        });
    }

    @Override
    protected void requestData() {
        super.requestData();
        HashMap<String ,Object> dataMap = new HashMap<>();
        // Without userInfo the request carries only page, limit and status.
        if(null != userInfo){
            dataMap.put("uid", userInfo.user_id);
            dataMap.put("token", userInfo.token);
        }
        dataMap.put("page", page);
        dataMap.put("limit", limit);
        dataMap.put("status", 6);
        LogUtil.e("订单:"+dataMap.toString());
        // The encrypted JSON string is the only argument passed to orderList.
        String dataJson = EncryptUtil.encryptDD(new Gson().toJson(dataMap));
        dataCall = url.orderList(dataJson);
        requestCall(dataCall);
    }
    @Override
    protected void onResponse(Call call, String result, String msg) {
        super.onResponse(call, result, msg);
        CommonUtil.closeProgressDialog();
        if(call == dataCall){
            // A refresh response replaces the old rows, because page was reset to 1. A load-more
            // response skips this block and appends.
            if (isLoading) {
                isLoading = false;
                list.clear();
            }
            swipeRefreshLayout.setRefreshing(false);

            Type type = new TypeToken<OrderBean>(){}.getType();
            OrderBean bean = new Gson().fromJson(result,type);

            // A non-empty page is appended and advances page. An empty or missing list calls
            // loadMoreEnd, which stops further load-more. For example, page 3 returning 0 items
            // ends paging, and page stays 3.
            if(null != bean.list  && bean.list.size() > 0){
                list.addAll(bean.list);
                page++;
                orderAdapter.loadMoreComplete();
            }else {
                orderAdapter.loadMoreEnd();
            }
            orderAdapter.notifyDataSetChanged();
            // The status depends on the whole list, not this page, so an empty later page still
            // shows the rows already loaded.
            if(list.size() > 0){
                defaultView.setStatus(DefaultKey.DEFAULT);
            }else {
                defaultView.setStatus(DefaultKey.DEFAULT_NO_DATA);
            }
        }
    }
    /**
     * Opens the progress dialog that onResponse, onError or onFailure closes. page is reset before
     * requestData so that the request sends page 1.
     */
    private void refreshView(){
        CommonUtil.openProgressDialog(this);
        page = 1;
        recyclerView.scrollToPosition(0);
        swipeRefreshLayout.setRefreshing(true);
        requestData();
    }
    @Override
    protected void onError(Call call, String msg) {
        // Clearing isLoading lets the next pull refresh again, and loadMoreFail marks the pending
        // load-more attempt as failed.
        super.onError(call, msg);
        CommonUtil.closeProgressDialog();
        isLoading = false;
        swipeRefreshLayout.setRefreshing(false);
        orderAdapter.loadMoreFail();
        ToastUtil.show(msg, OrderReturnAllActivity.this);
    }
    @Override
    protected void onFailure(Call call, Throwable t) {
        // Shows the no-network state. Reload sets isLoading so the response replaces the list,
        // just as a pull does.
        super.onFailure(call, t);
        CommonUtil.closeProgressDialog();
        isLoading = false;
        swipeRefreshLayout.setRefreshing(false);
        defaultView.setStatus(DefaultKey.DEFAULT_NO_NETWORK);
        defaultView.setOnReloadClickListener(new DefaultView.OnReloadClickListener() {
            @Override
            public void onClickReload() {
                isLoading = true;
                refreshView();
            }
        });
    }
}
