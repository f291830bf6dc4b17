/*
 * Shows a paged list of letters fetched from the server, optionally narrowed to one friend whose
 * id arrives in the intent. requestData builds a parameter map, turns it into JSON, encrypts it
 * with EncryptUtil and sends it through letterList; onResponse appends each returned page to the
 * shared list and advances the page. Pull-to-refresh, the reload button shown after a failure, and
 * a successful return from the write screen all go through refreshView, which restarts at page 1
 * with an empty list. Load-more calls requestData directly, so it keeps the current page.
 * Responses are matched against dataCall, so only the latest list request updates the list and
 * refresh state.
 */
package com.lordalia.dd.game;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lordalia.dd.R;
import com.lordalia.dd.adapter.LetterListAdapter;
import com.lordalia.dd.base.BaseActivity;
import com.lordalia.dd.bean.LetterBean;
import com.lordalia.dd.bean.LetterListBean;
import com.lordalia.dd.tools.EncryptUtil;
import com.lordalia.dd.utils.DefaultKey;
import com.lordalia.dd.utils.DefaultView;
import com.lordalia.dd.view.MyItemDecoration;
import com.lordalia.helpterlib.CommonUtil;
import com.lordalia.helpterlib.LogUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;

public class LetterListActivity extends BaseActivity {

    /**
     * onActivityResult refreshes on any RESULT_OK without checking this code.
     */
    private static final int REQUEST_CODE_LETTER_BACK = 555;

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    @BindView(R.id.swipeRefreshLayout)
    SwipeRefreshLayout swipeRefreshLayout;

    @BindView(R.id.defaultView)
    DefaultView defaultView;

    private LetterListAdapter adapter;
    private List<LetterBean> list;
    /**
     * Taken from the "ID" extra; it is sent as user_id only when non-empty and is passed on to the
     * write screen.
     */
    private String friendsId;

    /**
     * Callbacks compare the incoming call to this by reference, so responses to other requests
     * made through the base activity leave the list alone.
     */
    private Call<ResponseBody> dataCall;

    @Override
    protected void onRealCreate(@Nullable Bundle savedInstanceState) {
        super.onRealCreate(savedInstanceState);
        setBodyView(R.layout.activity_letter_list);
        setBackView();
        setTitleView("留言");
        // The IS_FRIENDS extra decides both whether the write button appears and how the adapter
        // renders rows.
        boolean isFriend = getIntent().getBooleanExtra("IS_FRIENDS", false);
        friendsId = getIntent().getStringExtra("ID");
        if (isFriend) {
            setMoreImage(R.drawable.ic_write);
            setMoreOnClick(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getApplicationContext(), WriteLetterActivity.class);
                    intent.putExtra("ID", friendsId);
                    intent.putExtra("NAME", getIntent().getStringExtra("NAME"));
                    intent.putExtra("TYPE", 1);
                    startActivityForResult(intent, REQUEST_CODE_LETTER_BACK);
                }
            });
        }

        list = new ArrayList<>();
        // The adapter holds this same list instance, so each addAll or clear followed by
        // notifyDataSetChanged is what updates the screen.
        adapter = new LetterListAdapter(R.layout.item_letter_list, list, isFriend, userInfo.user_id);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new MyItemDecoration(this, 1));
        recyclerView.setAdapter(adapter);
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // The page is not reset here, so each load-more asks for the page after the last
                // non-empty one.
                requestData();
            }
        }, recyclerView);

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Blocks a second refresh while one is pending; the flag is cleared in both
                // onResponse and onFailure for dataCall.
                if (!isLoading) {
                    isLoading = true;
                    refreshView();
                }
            }
        });
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                LetterBean bean = list.get(position);
                // Marks the row read locally before opening details, so it shows as read without a
                // reload.
                bean.is_read = 1;
                adapter.notifyDataSetChanged();
                Intent intent = new Intent(LetterListActivity.this, LetterDetailsActivity.class);
                intent.putExtra("ID", list.get(position).lb_id);
                startActivity(intent);
            }
        });
    }

    private void refreshView() {
        // Resetting to page 1 and clearing first keeps the first page from being appended after
        // stale rows.
        page = 1;
        list.clear();
        adapter.notifyDataSetChanged();
        requestData();
    }

    @Override
    protected void onFailure(Call call, Throwable t) {
        super.onFailure(call, t);
        if (call == dataCall) {
            isLoading = false;
            swipeRefreshLayout.setRefreshing(false);
            // Marks the pending load-more as failed so the adapter stops waiting on it.
            adapter.loadMoreFail();
        }
        // This branch runs for any failed call, not only dataCall.
        defaultView.setStatus(DefaultKey.DEFAULT_NO_NETWORK);
        defaultView.setOnReloadClickListener(new DefaultView.OnReloadClickListener() {
            @Override
            public void onClickReload() {
                refreshView();
            }
        });
    }

    private boolean isLoading = false;
    /**
     * page is 1-based and advances only after a non-empty page arrives; limit is the page size.
     */
    private int page = 1;
    private int limit = 10;

    @Override
    protected void requestData() {
        Map<String, Object> map = new HashMap<>();
        if (userInfo != null) {
            map.put("uid", userInfo.user_id);
            map.put("token", userInfo.token);
        }
        if (!TextUtils.isEmpty(friendsId)) {
            map.put("user_id", friendsId);
        }
        map.put("limit", limit);
        map.put("page", page);
        // 日志中不输出token
        Map<String, Object> logMap = new HashMap<>(map);
        logMap.remove("token");
        LogUtil.e("信箱列表：" + logMap.toString());
        String jsonStr = new Gson().toJson(map);
        // The whole parameter set travels as this one encrypted string.
        String params = EncryptUtil.encryptDD(jsonStr);
        // Stored before requestCall so that the callbacks can recognise this request.
        dataCall = url.letterList(params);
        requestCall(dataCall);
    }

    @Override
    protected void onResponse(Call call, String response, String responseCode) {
        super.onResponse(call, response, responseCode);
        CommonUtil.closeProgressDialog();
        if (call == dataCall) {
            if (isLoading) {
                isLoading = false;
            }
            swipeRefreshLayout.setRefreshing(false);
            Type type = new TypeToken<LetterListBean>() {
            }.getType();
            LetterListBean bean = new Gson().fromJson(response, type);
            // Example: after three full pages page is 4; if page 4 comes back empty, loadMoreEnd
            // stops further load-more and page stays 4.
            if (bean.list != null && bean.list.size() > 0) {
                list.addAll(bean.list);
                page++;
                adapter.loadMoreComplete();
            } else {
                adapter.loadMoreEnd();
            }
            // The no-data state appears only when no page has added any rows.
            if (list.size() > 0) {
                defaultView.setStatus(DefaultKey.DEFAULT);
            } else {
                defaultView.setStatus(DefaultKey.DEFAULT_NO_DATA);
            }
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads from page 1 so that a letter just written appears.
        if (resultCode == Activity.RESULT_OK) {
            //重新刷新数据
            refreshView();
        }
    }
}
