/*
 * Shows incoming friend requests in a list and lets the user accept one. requestData posts an
 * encrypted friendArrive request, and its reply fills the shared list and switches the placeholder
 * between content and empty states. Tapping a child view of a row whose status is not 2 stores the
 * row in pos and posts friendVerify. When that reply arrives the row is marked 2 and RESULT_OK is
 * set. Replies are told apart by comparing the call with the two stored Call fields.
 */
package com.lordalia.dd.ui;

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
import com.lordalia.dd.adapter.FriendsApplyAdapter;
import com.lordalia.dd.base.BaseActivity;
import com.lordalia.dd.bean.FriendsApplyBean;
import com.lordalia.dd.tools.EncryptUtil;
import com.lordalia.dd.utils.DefaultKey;
import com.lordalia.dd.utils.DefaultView;
import com.lordalia.dd.view.MyItemDecoration;
import com.lordalia.helpterlib.CommonUtil;
import com.lordalia.helpterlib.LogUtil;
import com.lordalia.helpterlib.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;

public class FriendsApplyActivity extends BaseActivity {


    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.defaultView)
    DefaultView defaultView;


    private FriendsApplyAdapter friendsApplyAdapter;
    /**
     * Passed to the adapter at creation; later updates change this list in place and then notify
     * the adapter.
     */
    private List<FriendsApplyBean.FriendBean> list;
    private Call<ResponseBody> addFriendsCall;
    private Call<ResponseBody> friendArriveCall;
    /**
     * Row index of the request being accepted, read back in onResponse to mark that row, so it has
     * to match the row that was tapped.
     */
    private int pos;

    @Override
    protected void onRealCreate(@Nullable Bundle savedInstanceState) {
        super.onRealCreate(savedInstanceState);
        setBackView();
        setTitleView("新好友");
        setBodyView(R.layout.activity_friends_apply_list);
        list = new ArrayList<>();
        friendsApplyAdapter = new FriendsApplyAdapter(R.layout.item_phone_book, list);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new MyItemDecoration(this, 1));
        recyclerView.setAdapter(friendsApplyAdapter);


        friendsApplyAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // status 2 means the request was already accepted
                if (list.get(position).status != 2) {
                    pos = position;
                    addFriends(list.get(position).id);
                }
            }
        });
    }

    private void addFriends(String id) {
        CommonUtil.openProgressDialog(this);
        HashMap<String, Object> map = new HashMap<>();
        // Without a logged-in user the request carries only the id.
        if (null != userInfo) {
            map.put("uid", userInfo.user_id);
            map.put("token", userInfo.token);
        }
        map.put("id", id);
        LogUtil.e("同意申请好友:" + id);
        // Parameters are serialised to JSON and passed through EncryptUtil.encryptDD before
        // sending, as in requestData.
        String json = new Gson().toJson(map);
        String mi = EncryptUtil.encryptDD(json);
        addFriendsCall = url.friendVerify(mi);
        requestCall(addFriendsCall);

    }

    @Override
    protected void requestData() {
        super.requestData();
        CommonUtil.openProgressDialog(this);
        HashMap<String, Object> map = new HashMap<>();
        if (null != userInfo) {
            map.put("uid", userInfo.user_id);
            map.put("token", userInfo.token);
        }
        String json = new Gson().toJson(map);
        String mi = EncryptUtil.encryptDD(json);
        friendArriveCall = url.friendArrive(mi);
        requestCall(friendArriveCall);

    }

    @Override
    protected void onError(Call call, String msg) {
        super.onError(call, msg);
        CommonUtil.closeProgressDialog();
        ToastUtil.show(msg, this);
    }

    @Override
    protected void onResponse(Call call, String commJsonStr, String msg) {
        super.onResponse(call, commJsonStr, msg);
        CommonUtil.closeProgressDialog();
        // Reference comparison: only the exact Call objects held in the two fields are matched;
        // any other reply just closes the dialog.
        if (call == friendArriveCall) {
            FriendsApplyBean friendsApplyBean = new Gson().fromJson(commJsonStr, new TypeToken<FriendsApplyBean>() {
            }.getType());
            // A missing or empty friend array leaves the current rows untouched, so the status
            // check below depends on what list already holds.
            if (null != friendsApplyBean.friend && friendsApplyBean.friend.size() > 0) {
                list.clear();
                list.addAll(friendsApplyBean.friend);
                friendsApplyAdapter.notifyDataSetChanged();
            }
            if (list.size() > 0) {
                defaultView.setStatus(DefaultKey.DEFAULT);
            } else {
                defaultView.setStatus(DefaultKey.DEFAULT_NO_DATA);
            }

        } else if (call == addFriendsCall) {
            ToastUtil.show(msg, this);
            // Example: accepting the request at row 3 sets list.get(3).status to 2, after which
            // the click listener ignores further taps on that row.
            list.get(pos).status = 2;
            friendsApplyAdapter.notifyDataSetChanged();
            // Tells the starting activity that a request was accepted while this screen was open.
            setResult(RESULT_OK);
        }
    }


    @Override
    protected void onFailure(Call call, Throwable t) {
        super.onFailure(call, t);
        // Only the placeholder changes; the reload button repeats requestData, not a pending
        // accept.
        defaultView.setStatus(DefaultKey.DEFAULT_NO_NETWORK);
        defaultView.setOnReloadClickListener(new DefaultView.OnReloadClickListener() {
            @Override
            public void onClickReload() {
                requestData();
            }
        });
    }
}
