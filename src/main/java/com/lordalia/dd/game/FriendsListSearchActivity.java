/*
 * Screen for picking a friend. The user types an optional search term and taps the more button,
 * and the matching friends fill a list. Each request builds a map of uid, token and search text,
 * turns it into JSON with Gson, encrypts it with EncryptUtil.encryptDD and hands the call to
 * requestCall. The response arrives as a data string in onResponse. Tapping a row returns the
 * friend's ID and NAME extras with RESULT_OK and closes the screen.
 */
package com.lordalia.dd.game;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.lordalia.dd.adapter.FriendsListSearchAdapter;
import com.lordalia.dd.base.BaseActivity;
import com.lordalia.dd.bean.DataListBean;
import com.lordalia.dd.bean.FriendsListSearchBean;
import com.lordalia.dd.tools.EncryptUtil;
import com.lordalia.dd.view.MyItemDecoration;
import com.lordalia.helpterlib.CommonUtil;
import com.lordalia.helpterlib.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;

public class FriendsListSearchActivity extends BaseActivity {

    @BindView(R.id.btn_cancel)
    ImageView btnCancel;
    @BindView(R.id.et_search)
    EditText etSearch;
    @BindView(R.id.btn_more)
    TextView btnMore;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.layout_title)
    LinearLayout layoutTitle;

    /**
     * Latest friends request; replaced on each search.
     */
    private Call<ResponseBody> dataCall;
    /**
     * Backing list shared with the adapter, so rows change only by mutating this list and then
     * notifying the adapter.
     */
    private List<FriendsListSearchBean> list;
    private FriendsListSearchAdapter adapter;

    @Override
    protected void onRealCreate(@Nullable Bundle savedInstanceState) {
        super.onRealCreate(savedInstanceState);
        setBodyView(R.layout.activity_friends_list_search);
        // Top padding equals the status bar height so the title row sits below it; bottom padding
        // comes from the padding8dp dimension.
        layoutTitle.setPadding(0, CommonUtil.getStatusBarHeight(this), 0, (int)getResources().getDimension(R.dimen.padding8dp));

        list = new ArrayList<>();
        adapter = new FriendsListSearchAdapter(R.layout.item_friends_list_saerch, list);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new MyItemDecoration(this, LinearLayoutManager.VERTICAL));
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The chosen friend goes back to the letter as its recipient.
                Intent intent = new Intent();
                // position indexes list directly, which matches the adapter rows because both use
                // the same list object.
                intent.putExtra("ID", list.get(position).friend_id);
                intent.putExtra("NAME", list.get(position).nickname);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    @OnClick({R.id.btn_cancel, R.id.btn_more})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_cancel:
                finish();
                break;
            // Each tap sends a new search with the current text; typing alone sends nothing.
            case R.id.btn_more:
                requestData();
                break;
        }
    }

    @Override
    protected void requestData() {
        super.requestData();
        Map<String, String> map = new HashMap<>();
        // Without a user, uid and token are simply absent from the request.
        if(userInfo != null){
            map.put("uid", userInfo.user_id);
            map.put("token", userInfo.token);
        }
        // The text is trimmed before the check, so input of only spaces sends no search key at
        // all.
        if(!TextUtils.isEmpty(etSearch.getText().toString().trim())){
            map.put("search", etSearch.getText().toString().trim());
        }
        // 日志中不输出 token
        Map<String, String> logMap = new HashMap<>(map);
        logMap.remove("token");
        LogUtil.e("退货信息:" + logMap.toString());
        // Gson turns the map into a flat JSON object of these string pairs, which is then
        // encrypted before sending.
        String json = new Gson().toJson(map);
        json = EncryptUtil.encryptDD(json);
        dataCall = url.letterFriends(json);
        requestCall(dataCall);
    }

    @Override
    protected void onResponse(Call call, String data, String msg) {
        super.onResponse(call, data, msg);
        // The anonymous TypeToken subclass keeps the generic FriendsListSearchBean argument, so
        // Gson can build typed list elements.
        DataListBean<FriendsListSearchBean> bean = new Gson().fromJson(data, new TypeToken<DataListBean<FriendsListSearchBean>>() {
        }.getType());
        // The found friends replace the rows of the previous search.
        list.clear();
        list.addAll(bean.list);
        adapter.notifyDataSetChanged();
    }
}
