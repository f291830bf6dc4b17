/*
 * Shows a paged list of tree items whose kind comes from the integer TYPE extra. TYPE 3 and 5
 * fetch from getTreeHange, and all other values use getTreeMore. requestData sends the encrypted
 * page request and onResponse appends the results. Load-more raises page, while pull-to-refresh
 * and the reload button reset it to 1 and set isLoading, so the next successful response replaces
 * the list. Tapping an item returns it to the caller when TYPE is 5, opens a board detail screen
 * for 3, and opens tree details otherwise.
 */
package com.lordalia.dd.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lordalia.dd.R;
import com.lordalia.dd.adapter.BenefitMoreAdapter;
import com.lordalia.dd.base.BaseActivity;
import com.lordalia.dd.bean.BenefitFarmBean;
import com.lordalia.dd.bean.BenefitMoreBean;
import com.lordalia.dd.tools.EncryptUtil;
import com.lordalia.dd.utils.DefaultKey;
import com.lordalia.dd.utils.DefaultView;
import com.lordalia.helpterlib.CommonUtil;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;

public class BenefitMoreActivity extends BaseActivity {
    @BindView(R.id.rv_benefit_more)
    RecyclerView recyclerView;
    @BindView(R.id.swipeRefreshLayout)
    SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.defaultView)
    DefaultView defaultView;

    private BenefitMoreAdapter adapter;
    private List<BenefitFarmBean.FreeBean> list;

    /**
     * page is 1-based and is sent with limit as the page size; isLoading is true only between a
     * refresh and its response or failure.
     */
    private int page = 1;
    private int limit = 10;
    private boolean isLoading = false;

    private Call<ResponseBody> dataCall;
    private int TYPE;

    static private int REQUEST_CODE_HANG = 555;

    @Override
    protected void onRealCreate(@Nullable Bundle savedInstanceState) {
        super.onRealCreate(savedInstanceState);
        setBodyView(R.layout.activity_benefit_more);
        setBackView();

        // Defaults to -1 when the extra is absent; values other than 1, 2, 3 and 5 leave the title
        // unset and take the getTreeMore request and tree-details tap path.
        TYPE = getIntent().getIntExtra("TYPE", -1);
        if (TYPE == 1) {
            setTitleView("免费树种");
        } else if (TYPE == 2) {
            setTitleView("付费树种");
        } else if (TYPE == 3) {
            setTitleView("果树挂牌");
        } else if (TYPE == 5) {
            setTitleView("选择果树挂牌");
        }

        list = new ArrayList<>();
        adapter = new BenefitMoreAdapter(list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        recyclerView.setAdapter(adapter);
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // page is raised before the request, e.g. after the first page it asks for page 2,
                // and the response is appended after the rows already shown.
                page++;
                requestData();
            }
        }, recyclerView);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull is ignored while a refresh is still pending.
                if (!isLoading) {
                    isLoading = true;
                    refreshView();
                }
            }
        });

        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (TYPE == 5) {
                    BenefitFarmBean.FreeBean freeBean = list.get(position);
                    Intent intent = new Intent();
                    // The item must be Serializable for this cast to succeed; the caller receives
                    // it under "DATA" with RESULT_OK, and this screen closes.
                    intent.putExtra("DATA", (Serializable) list.get(position));
                    setResult(Activity.RESULT_OK, intent);
                    finish();

                } else if (TYPE == 3) {
                    Intent intent = new Intent(getApplicationContext(), BoardDetailsActivity.class);
                    intent.putExtra("ID", list.get(position).hang_id);
                    // The detail screen's result comes back in onActivityResult, matched by
                    // REQUEST_CODE_HANG.
                    startActivityForResult(intent, REQUEST_CODE_HANG);
                } else {
                    Intent intent = new Intent(getApplicationContext(), TreeDetailsActivity.class);
                    intent.putExtra("ENERGY", list.get(position).use_energy);
                    intent.putExtra("ID", list.get(position).tt_id);
                    startActivity(intent);
                }
            }
        });

        adapter.notifyDataSetChanged();
    }

    private void refreshView() {
        CommonUtil.openProgressDialog(this);
        page = 1;
        recyclerView.scrollToPosition(0);
        swipeRefreshLayout.setRefreshing(true);
        requestData();
    }

    @Override
    protected void requestData() {
        super.requestData();
        HashMap<String, Object> map = new HashMap<>();
        if (userInfo != null) {
            map.put("uid", userInfo.user_id);
            map.put("token", userInfo.token);
        }
        map.put("type", TYPE);
        map.put("page", page);
        map.put("limit", limit);
        // The map is serialised to JSON and passed through EncryptUtil.encryptDD to form the
        // request body; uid and token are included only when userInfo is set.
        String body = EncryptUtil.encryptDD(new Gson().toJson(map));
        if (TYPE == 3||TYPE==5) {
            dataCall = url.getTreeHange(body);
        } else {
            dataCall = url.getTreeMore(body);
        }
        requestCall(dataCall);
    }

    @Override
    protected void onResponse(Call call, String response, String message) {
        super.onResponse(call, response, message);
        CommonUtil.closeProgressDialog();
        Type type = new TypeToken<BenefitMoreBean>() {
        }.getType();
        BenefitMoreBean moreBean = new Gson().fromJson(response, type);
        // A page counts as data only when both total and the returned list are non-zero; otherwise
        // load-more is ended.
        if (moreBean.total > 0 && moreBean.list.size() > 0) {
            // On a refresh, old rows are cleared only here, once new data has arrived, so an empty
            // or failed refresh keeps what was already shown.
            if (isLoading) {
                isLoading = false;
                list.clear();
                swipeRefreshLayout.setRefreshing(false);
            }
            for (BenefitFarmBean.FreeBean freeBean : moreBean.list) {
                // Each item is tagged with this screen's TYPE before it reaches the adapter.
                freeBean.setTYPE(TYPE);
            }
            list.addAll(moreBean.list);
            adapter.loadMoreComplete();
            if (list.size() > 0) {
                defaultView.setStatus(DefaultKey.DEFAULT);
            } else {
                defaultView.setStatus(DefaultKey.DEFAULT_NO_DATA);
            }
        } else {
            if (isLoading) {
                isLoading = false;
                swipeRefreshLayout.setRefreshing(false);
            }
            adapter.loadMoreEnd();
            // The empty state appears only when nothing has been loaded at all, e.g. an empty
            // first page.
            if (list.size() == 0) {
                defaultView.setStatus(DefaultKey.DEFAULT_NO_DATA);
            }
        }

        adapter.notifyDataSetChanged();


    }

    @Override
    protected void onFailure(Call call, Throwable t) {
        super.onFailure(call, t);
        // Clearing the flag and the spinner lets a later pull start a new refresh.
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards the DATA extra from the board detail screen as this screen's own result; unlike
        // the TYPE 5 path, this screen stays open.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_HANG) {
            Intent i = new Intent();
            i.putExtra("DATA", data.getSerializableExtra("DATA"));
            setResult(Activity.RESULT_OK, i);
        }
    }
}
