/*
 * Searches the user's friends by the typed text and lets the user invite a listed friend, showing
 * each row's invitation state. Every text change sends a search, and the reply refills the shared
 * list in place. Tapping a row's button while its is_invite is 0 sends an invitation for that
 * friend, and a successful reply marks that bean as invited. Requests are built like the others:
 * uid and token when userInfo is present, JSON from Gson, encrypted with EncryptUtil.encryptDD and
 * passed to requestCall.
 */
package com.lordalia.dd.ui;

import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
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
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lordalia.dd.R;
import com.lordalia.dd.base.BaseActivity;
import com.lordalia.dd.bean.InviteTreeFriendBean;
import com.lordalia.dd.tools.EncryptUtil;
import com.lordalia.dd.utils.DefaultKey;
import com.lordalia.dd.utils.DefaultView;
import com.lordalia.dd.view.MyItemDecoration;
import com.lordalia.helpterlib.CommonUtil;
import com.lordalia.helpterlib.LogUtil;
import com.lordalia.helpterlib.ToastUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;

public class SearchInviteTreeActivity extends BaseActivity {
    private Adapter adapter;
    private List<InviteTreeFriendBean.ListBean> listBeans;
    private Call<ResponseBody> dataCall;
    /**
     * Index of the tapped row, read by inviteFriends to pick the friend.
     */
    private int pos;
    private Call<ResponseBody> inviteFriendsCall;
    /**
     * The reply marks this object rather than the row at pos. If a later search has replaced the
     * list meanwhile, the object is no longer shown and the change has no visible effect.
     */
    private InviteTreeFriendBean.ListBean invitingBean;

    @BindView(R.id.iv_back)
    ImageView ivTopTitleBack;
    @BindView(R.id.et_search)
    EditText etSearch;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.defaultView)
    DefaultView defaultView;
    @BindView(R.id.layout_title)
    LinearLayout layoutTitle;


    @Override
    protected void onRealCreate(@Nullable Bundle savedInstanceState) {
        super.onRealCreate(savedInstanceState);
        setBodyView(R.layout.activity_invite_tree);
        // Adds top padding equal to the status bar height so the title sits below it.
        layoutTitle.setPadding(0, CommonUtil.getStatusBarHeight(this), 0, 0);

        listBeans = new ArrayList<>();
        adapter = new Adapter(R.layout.item_phone_book, listBeans);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(SearchInviteTreeActivity.this));
        recyclerView.addItemDecoration(new MyItemDecoration(this, 1));
        // The only child click registered is btn_add_friends (see convert). A click on it sends
        // an invitation at once when is_invite is 0.
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter1, View view, int position) {
                if (listBeans.get(position).is_invite != 0) {
                    return;
                }
                pos = position;
                inviteFriends();
            }
        });
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit, including clearing the field, sends a search with the current
                // trimmed text.
                requestData();
            }
        });
    }

    @Override
    protected void requestData() {
        super.requestData();
        HashMap<String, Object> map = new HashMap<>();
        if (userInfo != null) {
            map.put("uid", userInfo.user_id);
            map.put("token", userInfo.token);
        }
        map.put("search", etSearch.getText().toString().trim());
        LogUtil.e("搜索：" + map.toString());
        String s = EncryptUtil.encryptDD(new Gson().toJson(map));
        dataCall = url.crossFriends(s);
        requestCall(dataCall);
    }

    /**
     * Sends only the friend_id of the row at pos, besides uid and token.
     */
    private void inviteFriends() {
        HashMap<String, Object> map = new HashMap<>();
        if (userInfo != null) {
            map.put("uid", userInfo.user_id);
            map.put("token", userInfo.token);
        }
        invitingBean = listBeans.get(pos);
        map.put("friend_id", invitingBean.friend_id);
        LogUtil.e("邀请合种：" + map.toString());
        String s = EncryptUtil.encryptDD(new Gson().toJson(map));
        inviteFriendsCall = url.inviteFriends(s);
        requestCall(inviteFriendsCall);
    }

    @Override
    protected void onResponse(Call call, String data_model, String message) {
        super.onResponse(call, data_model, message);
        CommonUtil.closeProgressDialog();
        if (call == dataCall) {
            Type type = new TypeToken<InviteTreeFriendBean>() {
            }.getType();
            InviteTreeFriendBean friendBean = new Gson().fromJson(data_model, type);
            // With an empty list, the previous rows stay in listBeans and the adapter. Only the
            // default view's status switches to no-data.
            if (friendBean.list.size() > 0) {
                listBeans.clear();
                listBeans.addAll(friendBean.list);
                adapter.notifyDataSetChanged();
                defaultView.setStatus(DefaultKey.DEFAULT);
            } else {
                defaultView.setStatus(DefaultKey.DEFAULT_NO_DATA);
            }
        } else if (call == inviteFriendsCall) {
            // Setting is_invite to 1 makes convert draw the invited state and makes the click
            // listener ignore further taps.
            invitingBean.is_invite = 1;
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onError(Call call, String message) {
        super.onError(call, message);
        CommonUtil.closeProgressDialog();
        ToastUtil.show(message, this);
    }

    @OnClick(R.id.iv_back)
    public void onViewClicked() {
        finish();
    }

    /**
     * Binds each friend bean to an item_phone_book row.
     */
    private class Adapter extends BaseQuickAdapter<InviteTreeFriendBean.ListBean, BaseViewHolder> {

        public Adapter(int layoutResId, @Nullable List<InviteTreeFriendBean.ListBean> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, InviteTreeFriendBean.ListBean item) {
            SimpleDraweeView ivUserPhoto = helper.getView(R.id.iv_user_photo);
            ivUserPhoto.setImageURI(Uri.parse(item.avatar));
            helper.setText(R.id.tv_user_name, item.nickname);
            // The description line shows the friend's identifier.
            helper.setText(R.id.tv_des, item.identifier);
            TextView btnAddFriends = helper.getView(R.id.btn_add_friends);
            // Registering the button as a child click is what lets the activity's item-child
            // listener receive its taps.
            helper.addOnClickListener(R.id.btn_add_friends);
            // Value 1 shows a gray invited label and value 0 a green invite label. Any other value
            // shows a third gray label. Only value 0 is acted on by the click listener.
            if (item.is_invite == 1) {
                btnAddFriends.setText("已邀请");
                btnAddFriends.setBackgroundResource(R.drawable.round_rect_solid_gray_20dp_bg);
            } else if (item.is_invite == 0) {
                btnAddFriends.setText("邀请");
                btnAddFriends.setBackgroundResource(R.drawable.round_rect_solid_green_25dp_bg);
            } else {
                btnAddFriends.setText("已合种");
                btnAddFriends.setBackgroundResource(R.drawable.round_rect_solid_gray_20dp_bg);
            }
        }
    }
}
