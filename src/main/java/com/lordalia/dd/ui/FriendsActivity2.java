/*
 * Shows the friends screen: a preview of the latest friend dynamic, a new-request badge and a
 * friend ranking loaded in pages of ten. requestData starts the dynamic request and also fetches
 * the current page through moreFriends; onResponse tells the two replies apart by comparing the
 * call with dataCall and friendsCall. The shared page counter goes up on load-more and back down
 * when a page request fails. It returns to 1 with the list cleared when the friends broadcast
 * arrives or the friend request screen returns OK.
 */
package com.lordalia.dd.ui;

import android.content.Intent;
import android.view.View;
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
import com.lordalia.dd.adapter.FriendsRankAdapter;
import com.lordalia.dd.base.BroadcastReceiverActivity;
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
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;

public class FriendsActivity2 extends BroadcastReceiverActivity {

    @BindView(R.id.tv_friends_new_num)
    TextView tvNewNum;
    @BindView(R.id.tv_friends_zero_hint)
    TextView tvFriendsZeroHint;
    @BindView(R.id.tv_friends_no_rank)
    TextView tvFriendsNoRank;
    @BindView(R.id.tv_friends_dynamic_des)
    TextView tvFriendsDynamicDes;
    @BindView(R.id.btn_friends_more_dynamic)
    TextView btnFriendsMoreDynamic;
    @BindView(R.id.tv_friends_dynamic_time)
    TextView tvFriendsDynamicTime;
    @BindView(R.id.tv_friends_dynamic_name)
    TextView tvFriendsDynamicName;
    @BindView(R.id.layout_friends_dynamic)
    LinearLayout layoutFriendsDynamic;
    @BindView(R.id.btn_friends_new_meg)
    LinearLayout btnFriendsNewMeg;

    @BindView(R.id.rv_friends_rank)
    RecyclerView rvFriendsRank;

    @BindView(R.id.btn_more_friends)
    TextView btnMoreFriends;

    /**
     * Backing list shared with friendsRankAdapter; pages are appended to it in place.
     */
    private List<FriendsBean.friendBean> friendRankList;
    private FriendsRankAdapter friendsRankAdapter;

    private final static int NEW_FRIEND_REQUEST_CODE = 1002;


    /**
     * Sets up the title bar, whose add icon opens friend search, then the ranking list with its
     * tap and load-more handlers. The current user's user_id is also passed to the adapter.
     */
    @Override
    protected void onBroadcastCreate() {
        super.onBroadcastCreate();
        setBodyView(R.layout.activity_friends2);
        showBodyView();
        setTitleView("我的好友");
        setBackView();
        setMoreImage(R.drawable.ic_add_friends);
        setMoreOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), SearchFriendsActivity.class);
                startActivity(intent);
            }
        });


        //好友排行
        rvFriendsRank.setLayoutManager(new LinearLayoutManager(this));
        friendRankList = new ArrayList<>();
        friendsRankAdapter = new FriendsRankAdapter(R.layout.item_friends_rank, friendRankList, userInfo.user_id);
        rvFriendsRank.setAdapter(friendsRankAdapter);
        friendsRankAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Tapping the current user's own row does nothing; other rows open
                // OtherHomeActivity with the friend's id as "UID" and TYPE 222.
                if(friendRankList.get(position).friend_id.equals(userInfo.user_id)){
                    return;
                }
                Intent intent = new Intent(FriendsActivity2.this, OtherHomeActivity.class);
                intent.putExtra("UID", friendRankList.get(position).friend_id);
                intent.putExtra("TYPE",222);
                startActivity(intent);
            }
        });

        // Moves to the next page before requesting it; if that request fails, onError steps page
        // back so the same page is asked for again.
        friendsRankAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                page++;
                moreFriends();
            }
        },rvFriendsRank);
    }

    @Override
    protected void OnBroadcastReceiver(String mAction) {
        super.OnBroadcastReceiver(mAction);
        if("com.lordalia.dd.AppBroadcastReceiver.ACTION_FRIENDS".equals(mAction)){
            friendRankList.clear();
            friendsRankAdapter.notifyDataSetChanged();

            page = 1;
            moreFriends();
        }
    }

    @Override
    protected void requestData() {
        super.requestData();

        CommonUtil.openProgressDialog(this);
        Map<Object, Object> map = new HashMap<>();
        if (userInfo != null) {
            map.put("uid", userInfo.user_id);
            map.put("token", userInfo.token);
        }
        String s = EncryptUtil.encryptDD(new Gson().toJson(map));
        dataCall = url.friendDynamic(s);
        Map<Object, Object> logMap = new HashMap<>(map);
        logMap.remove("token");
        LogUtil.e("好友信息："+logMap.toString());
        requestCall(dataCall);

        moreFriends();
    }



    private Call<ResponseBody> dataCall;

    @Override
    protected void onResponse(Call call, String data, String msg) {
        super.onResponse(call, data, msg);
        CommonUtil.closeProgressDialog();

        if (call == dataCall) {
            Type type = new TypeToken<FriendsBean>() {
            }.getType();
            FriendsBean friendsBean = new Gson().fromJson(data, type);

            // Only the first dynamic entry is shown; with a null or empty list the zero hint is
            // shown instead.
            if (friendsBean.dynamic != null && friendsBean.dynamic.size() > 0) {
                tvFriendsZeroHint.setVisibility(View.GONE);
                layoutFriendsDynamic.setVisibility(View.VISIBLE);
                FriendsBean.dynamicBean dynamicBean = friendsBean.dynamic.get(0);//只取第一条
                tvFriendsDynamicName.setText(dynamicBean.nickname);
                tvFriendsDynamicDes.setText("收取" + dynamicBean.energy + "g");
                tvFriendsDynamicTime.setText(dynamicBean.friend_time);
            } else {
                tvFriendsZeroHint.setVisibility(View.VISIBLE);
                layoutFriendsDynamic.setVisibility(View.GONE);
            }


            // has_new equal to 1 shows new_num on the badge; any other value hides it with
            // INVISIBLE.
            if (friendsBean.has_new == 1) {
                tvNewNum.setVisibility(View.VISIBLE);
                tvNewNum.setText(friendsBean.new_num + "");
            } else {
                tvNewNum.setVisibility(View.INVISIBLE);
            }

        } else if (call == friendsCall) {
            // A non-empty page is appended and the current load-more ends normally; an empty or
            // null page calls loadMoreEnd so no further pages are requested.
            Type type = new TypeToken<FriendsListBean>() {
            }.getType();
            FriendsListBean friendsListBean = new Gson().fromJson(data, type);
            if (friendsListBean.list != null && friendsListBean.list.size() > 0) {
                friendRankList.addAll(friendsListBean.list);
                friendsRankAdapter.loadMoreComplete();
            }else {
                friendsRankAdapter.loadMoreEnd();
            }

            // The empty hint depends on the whole accumulated list, not only on the page just
            // received.
            if(friendRankList.size()>0){
                tvFriendsNoRank.setVisibility(View.GONE);
            }else{
                tvFriendsNoRank.setVisibility(View.VISIBLE);
            }
            friendsRankAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onError(Call call, String data) {
        super.onError(call, data);
        CommonUtil.closeProgressDialog();
        if (call == friendsCall) {
            if (page > 1) {
                page--;
            }
            friendsRankAdapter.loadMoreFail();
        }
        ToastUtil.show(data, this);
    }

    @OnClick({R.id.btn_friends_more_dynamic, R.id.btn_friends_new_meg,R.id.btn_more_friends})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_friends_more_dynamic:
                startActivity(new Intent(this, FriendsDynamicActivity.class));
                break;
            case R.id.btn_friends_new_meg:
                // The badge is hidden right away; when that screen returns OK, the ranking is
                // reloaded from page 1.
                startActivityForResult(new Intent(this, FriendsApplyActivity.class), NEW_FRIEND_REQUEST_CODE);
                tvNewNum.setVisibility(View.GONE);
                break;
            case R.id.btn_more_friends:
                startActivity(new Intent(this, FriendListActivity.class));
                break;
        }
    }

    /**
     * page starts at 1 and limit gives the page size; after two successful load-mores page is 3,
     * the third group of ten.
     */
    private int page = 1;
    private int limit = 10;
    private Call<ResponseBody> friendsCall;

    /**
     * Body: uid and token when logged in, plus limit and page; it is encrypted with
     * EncryptUtil.encryptDD and logged without the token. The Call is kept in friendsCall for
     * matching in onResponse and onError.
     */
    private void moreFriends() {
        Map<Object, Object> dataMap = new HashMap<>();
        if (userInfo != null) {
            dataMap.put("uid", userInfo.user_id);
            dataMap.put("token", userInfo.token);
        }
        dataMap.put("limit", limit);
        dataMap.put("page", page);
        String encrypt = EncryptUtil.encryptDD(new Gson().toJson(dataMap));

        Map<Object, Object> logMap = new HashMap<>(dataMap);
        logMap.remove("token");
        LogUtil.e("好友列表:"+logMap.toString());
        friendsCall = url.getFriendMore(encrypt);
        requestCall(friendsCall);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == NEW_FRIEND_REQUEST_CODE) {
                page = 1;
                friendRankList.clear();
                friendsRankAdapter.notifyDataSetChanged();
                moreFriends();
            }
        }
    }
}
