package com.lordalia.dd.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lordalia.dd.R;
import com.lordalia.dd.adapter.MyMegAdapter;
import com.lordalia.dd.base.BaseActivity;
import com.lordalia.dd.bean.MyMegBean;
import com.lordalia.dd.tools.EncryptUtil;
import com.lordalia.dd.utils.DefaultKey;
import com.lordalia.dd.utils.DefaultView;
import com.lordalia.helpterlib.CommonUtil;
import com.lordalia.helpterlib.LogUtil;
import com.lordalia.helpterlib.ToastUtil;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;

/**
 * Paged list of system or activity messages. The "type" extra picks which list is loaded.
 */
public class MyMegListActivity extends BaseActivity {
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    private List<MyMegBean.ListBean> list;
    private MyMegAdapter adapter;
    private Call<ResponseBody> dataCall;
    /**
     * sort is sent as the "type" request field. 1 means system messages; any other value,
     * including -1 when the extra is absent, gets the activity title.
     */
    private int sort=1;

    /**
     * Pages start at 1 with 10 items each. For example, the third load asks for items 21–30.
     */
    private int page = 1,limit=10;
    @BindView(R.id.defaultView)
    DefaultView defaultView;

    @Override
    protected void onRealCreate(@Nullable Bundle savedInstanceState) {
        super.onRealCreate(savedInstanceState);
        sort = getIntent().getIntExtra("type", -1);

        if(sort==1){
            setTitleView("系统消息");
        }else {
            setTitleView("活动消息");
        }


        setBackView();

        setBodyView(R.layout.activity_my_meg_list);

        list = new ArrayList<>();
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new MyMegAdapter(list);
        recyclerView.setAdapter(adapter);
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // page is advanced before the request, so requestData always asks for the next
                // unread page.
                page++;
                requestData();
            }
        }, recyclerView);

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Items of type 2 open their url in a web page. All others open the details
                // screen, which needs ListBean to be Serializable for the cast.
                if (list.get(position).type == 2) {
                    Intent intent = new Intent(MyMegListActivity.this, WebpageActivity.class);
                    intent.putExtra("TITLE","活动详情");
                    intent.putExtra("URL", list.get(position).url);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(MyMegListActivity.this, MyMegDetailsActivity.class);
                    intent.putExtra("DATA", (Serializable) list.get(position));
                    startActivity(intent);
                }

            }
        });

        requestData();
    }

    @Override
    protected void requestData() {
        super.requestData();
        CommonUtil.openProgressDialog(this);
        HashMap<String, Object> map = new HashMap<>();
        if (userInfo != null) {
            map.put("uid", userInfo.user_id);
            map.put("token", userInfo.token);
        }
        map.put("type", sort);
        map.put("page", page);
        map.put("limit", limit);
        LogUtil.e("消息：" + map.toString());
        String requestStr = new Gson().toJson(map);
        requestStr = EncryptUtil.encryptDD(requestStr);
        dataCall = url.meNotice(requestStr);
        requestCall(dataCall);
    }

    @Override
    protected void onResponse(Call call, String response, String ResultCode) {
        super.onResponse(call, response, ResultCode);
        CommonUtil.closeProgressDialog();
        // Only the list call is handled here. Responses to other calls are ignored.
        if(call == dataCall){
            Type type = new TypeToken<MyMegBean>() {}.getType();
            MyMegBean bean = new Gson().fromJson(response, type);

            // A null or empty page ends load-more, and further scroll-to-bottom requests stop.
            if (bean.list!=null&&bean.list.size() > 0) {
                list.addAll(bean.list);

                adapter.loadMoreComplete();
            } else {
                adapter.loadMoreEnd();
            }

            adapter.notifyDataSetChanged();

            // Status 0 shows the list and 2 the empty state, based on all loaded items, not just
            // this page.
            if (list.size() > 0) {
                defaultView.setStatus(DefaultKey.DEFAULT);
            } else {
                defaultView.setStatus(DefaultKey.DEFAULT_NO_DATA);
            }
        }


    }

    @Override
    protected void onFailure(Call call, Throwable t) {
        super.onFailure(call, t);
        // Status 1 is the failure state. Reload repeats the same page without resetting it.
        defaultView.setStatus(DefaultKey.DEFAULT_NO_NETWORK);
        defaultView.setOnReloadClickListener(new DefaultView.OnReloadClickListener() {
            @Override
            public void onClickReload() {
                requestData();
            }
        });
    }
    @Override
    protected void onError(Call call, String message) {
        super.onError(call, message);
        CommonUtil.closeProgressDialog();
        if (call == dataCall) {
            if (page > 1) {
                page--;
            }
            adapter.loadMoreFail();
        }
        ToastUtil.show(message, this);

    }

}
