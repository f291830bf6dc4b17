/*
 * Shows the user's friends as a paged list of 10 per page. Load-more and pull-to-refresh both end
 * in requestData, and each response appends its items and moves to the next page only when the
 * page was not empty. Tapping a friend who has a tree opens that friend's home screen; tapping one
 * without a tree only shows a message.
 */
package com.lordalia.dd.ui;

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
import com.lordalia.dd.adapter.FriendsRankAdapter;
import com.lordalia.dd.base.BaseActivity;
import com.lordalia.dd.bean.FriendsBean;
import com.lordalia.dd.bean.FriendsListBean;
import com.lordalia.dd.tools.EncryptUtil;
import com.lordalia.helpterlib.CommonUtil;
import com.lordalia.helpterlib.LogUtil;
import com.lordalia.helpterlib.ToastUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;

public class FriendListActivity extends BaseActivity {

    @BindView(R.id.swipeRefreshLayout)
    SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    private Call<ResponseBody> dataCall;
    private FriendsRankAdapter adapter;

    /**
     * The adapter's backing list; pages are appended to it and it is emptied only by refreshView.
     */
    private List<FriendsBean.friendBean> list;
    /**
     * page is the next page to request; it starts at 1, is reset by refresh and only advances on a
     * non-empty response.
     */
    private int page = 1, limit = 10;
    /**
     * Set when a refresh starts and cleared by the next response, so repeated pulls during a
     * refresh do not restart it.
     */
    private boolean isLoading = false;

    @Override
    protected void onRealCreate(@Nullable Bundle savedInstanceState) {
        super.onRealCreate(savedInstanceState);
        setBodyView(R.layout.activity_friend_list);
        setTitleView("好友");
        setBackView();

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        list = new ArrayList<>();
        adapter = new FriendsRankAdapter(R.layout.item_friends_rank, list);
        recyclerView.setAdapter(adapter);
        // Requests whatever page the counter currently holds; the response then calls
        // loadMoreComplete or loadMoreEnd.
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                requestData();
            }
        }, recyclerView);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // An empty tree value means the friend cannot be viewed, so navigation is refused.
                if (TextUtils.isEmpty(list.get(position).tree)) {
                    ToastUtil.show("该好友暂未领树，无法查看", FriendListActivity.this);
                    return;
                }
                // The energy flag is cleared locally and the list redrawn before opening the
                // friend's screen.
                list.get(position).has_energy = 0;
                adapter.notifyDataSetChanged();
                Intent intent = new Intent(FriendListActivity.this, OtherHomeActivity.class);
                intent.putExtra("UID", list.get(position).friend_id);
                intent.putExtra("TYPE", 222);
                startActivity(intent);
            }
        });

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (!isLoading) {
                    isLoading = true;
                    refreshView();
                }
            }
        });
    }

    private void refreshView() {
        page = 1;
        // Any request still in flight is cancelled so that an older page is not appended to the
        // list that was just emptied.
        if (dataCall != null) {
            dataCall.cancel();
        }
        list.clear();
        adapter.notifyDataSetChanged();
        requestData();
    }

    @Override
    protected void requestData() {
        HashMap<String, Object> map = new HashMap<>();
        if (userInfo != null) {
            map.put("uid", userInfo.user_id);
            map.put("token", userInfo.token);
        }
        // Example: page 3 with limit 10 asks for the friends after the first 20.
        map.put("limit", limit);
        map.put("page", page);

        Gson gson = new Gson();
        String json = gson.toJson(map);
        // Logs a copy without the token.
        HashMap<String, Object> logMap = new HashMap<>(map);
        logMap.remove("token");
        LogUtil.e("好友列表:"+logMap.toString());

        dataCall = url.getFriendMore(EncryptUtil.encryptDD(json));
        requestCall(dataCall);
    }

    @Override
    protected void onResponse(Call call, String content, String message) {
        super.onResponse(call, content, message);
        CommonUtil.closeProgressDialog();
        // Every response clears the loading flag and stops the refresh spinner, whichever request
        // it answers.
        if (isLoading) {
            isLoading = false;
        }
        swipeRefreshLayout.setRefreshing(false);

        Gson gson = new Gson();
        Type type = new TypeToken<FriendsListBean>() {}.getType();
        FriendsListBean listBeans = gson.fromJson(content, type);
        // Example: page 1 with 10 friends adds them and moves to page 2, and a later page with 0
        // friends calls loadMoreEnd and leaves page unchanged. A page shorter than 10 still
        // advances, so the next load-more is what finds the end.
        if (listBeans.list != null && listBeans.list.size() > 0) {
            list.addAll(listBeans.list);
            page++;
            adapter.loadMoreComplete();
        } else {
            adapter.loadMoreEnd();
        }

        adapter.notifyDataSetChanged();
    }
}
