/*
 * Lists the co-planting invitations sent to the current user and lets the user accept or refuse
 * one. requestData posts the encrypted user id and token to fetch the list. Tapping a row's button
 * stores its index in pos and opens an InviteTreeDialog, whose choice sends an agree or refuse
 * request for that row's ct_id. Every request goes through requestCall, and onResponse and onError
 * tell the results apart by comparing the returned Call with the dataCall, agreenInviteCall and
 * rejectInviteCall fields. A progress dialog opens before agree or refuse and closes on any
 * response or error.
 */
package com.lordalia.dd.ui;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lordalia.dd.R;
import com.lordalia.dd.base.BaseActivity;
import com.lordalia.dd.bean.InviteMeBean;
import com.lordalia.dd.tools.EncryptUtil;
import com.lordalia.dd.utils.DefaultKey;
import com.lordalia.dd.utils.DefaultView;
import com.lordalia.dd.view.MyItemDecoration;
import com.lordalia.dd.view.dialog.InviteTreeDialog;
import com.lordalia.helpterlib.CommonUtil;
import com.lordalia.helpterlib.LogUtil;
import com.lordalia.helpterlib.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;

public class InviteMeActivity extends BaseActivity {

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.defaultView)
    DefaultView defaultView;
    private Adapter adapter;
    /**
     * Backing list handed to the adapter; it is refilled in place rather than replaced, so the
     * adapter keeps seeing the same list.
     */
    private List<InviteMeBean.ListBean> listBeans;
    private Call<ResponseBody> dataCall;
    /**
     * Index of the row last tapped. The dialog, both requests and the refuse response read it
     * later, so it must still point at the same row when those run.
     */
    private int pos;
    private Call<ResponseBody> agreenInviteCall;
    private Call<ResponseBody> rejectInviteCall;

    @Override
    protected void onRealCreate(@Nullable Bundle savedInstanceState) {
        super.onRealCreate(savedInstanceState);
        setTitleView("合种");
        setBackView();
        setBodyView(R.layout.activity_invite_me);
        listBeans = new ArrayList<>();
        adapter = new Adapter(R.layout.item_phone_book, listBeans);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new MyItemDecoration(this, LinearLayoutManager.VERTICAL));
        // Fires only for child views registered in convert, which is the button on rows whose
        // status is not 4.
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                pos = position;
                showInviteDialog();
            }
        });

    }

    @Override
    protected void requestData() {
        super.requestData();
        HashMap<String, Object> map = new HashMap<>();
        // With no logged-in user the request is still sent, only without uid and token.
        if (userInfo != null) {
            map.put("uid", userInfo.user_id);
            map.put("token", userInfo.token);
        }
        // the session token is left out of the log
        HashMap<String, Object> logMap = new HashMap<>(map);
        logMap.remove("token");
        LogUtil.e("合种：" + logMap.toString());
        // The parameters are serialized to JSON with Gson and then passed through
        // EncryptUtil.encryptDD; the resulting string is the only argument the endpoint receives.
        String str = EncryptUtil.encryptDD(new Gson().toJson(map));
        dataCall = url.inviteFriendsArrive(str);
        requestCall(dataCall);
    }

    private void rejectInvite() {
        HashMap<String, Object> map = new HashMap<>();
        if (userInfo != null) {
            map.put("uid", userInfo.user_id);
            map.put("token", userInfo.token);
        }
        // Uses the row chosen in the dialog; pos must be a valid index into listBeans, or get
        // throws.
        map.put("ct_id", listBeans.get(pos).ct_id);
        HashMap<String, Object> logMap = new HashMap<>(map);
        logMap.remove("token");
        LogUtil.e("拒绝合种：" + logMap.toString());
        String str = EncryptUtil.encryptDD(new Gson().toJson(map));
        rejectInviteCall = url.crossRefuse(str);
        requestCall(rejectInviteCall);
    }

    private void agreenInvite() {
        HashMap<String, Object> map = new HashMap<>();
        if (userInfo != null) {
            map.put("uid", userInfo.user_id);
            map.put("token", userInfo.token);
        }
        map.put("ct_id", listBeans.get(pos).ct_id);
        HashMap<String, Object> logMap = new HashMap<>(map);
        logMap.remove("token");
        LogUtil.e("同意合种：" + logMap.toString());
        String str = EncryptUtil.encryptDD(new Gson().toJson(map));
        agreenInviteCall = url.crossAgree(str);
        requestCall(agreenInviteCall);
    }

    @Override
    protected void onResponse(Call call, String string, String msg) {
        super.onResponse(call, string, msg);
        CommonUtil.closeProgressDialog();
        // Calls are matched by identity against the latest stored Call of each kind, so a response
        // from an older request that a newer one replaced matches none of the branches.
        if (call == dataCall) {
            InviteMeBean inviteMeBean = new Gson().fromJson(string, new TypeToken<InviteMeBean>() {
            }.getType());
            // An empty list only switches the default view to its no-data state; listBeans and the
            // rows keep whatever they held before.
            if (inviteMeBean.list.size() > 0) {
                listBeans.clear();
                listBeans.addAll(inviteMeBean.list);
                adapter.notifyDataSetChanged();
                defaultView.setStatus(DefaultKey.DEFAULT);
            } else {
                defaultView.setStatus(DefaultKey.DEFAULT_NO_DATA);
            }

        } else if (call == agreenInviteCall) {
            ToastUtil.show(msg, this);
            // Accepting ends this screen and reports RESULT_OK to whichever activity started it
            // for a result.
            setResult(Activity.RESULT_OK);
            finish();
        } else if (call == rejectInviteCall) {
            // A refusal is applied locally: the row gets status 4, which convert draws as refused
            // with no clickable button, and the list is not reloaded.
            listBeans.get(pos).status = 4;
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onError(Call call, String errorMsg) {
        super.onError(call, errorMsg);
        CommonUtil.closeProgressDialog();
        ToastUtil.show(errorMsg, this);
        // A failed agree or refuse reloads the whole list, while a failed list load only shows the
        // error, so it never re-requests itself.
        if (call != dataCall) {
            requestData();
        }
    }

    private void showInviteDialog() {
        InviteTreeDialog inviteTreeDialog = new InviteTreeDialog(InviteMeActivity.this);
        inviteTreeDialog.setContent(listBeans.get(pos).nickname, listBeans.get(pos).icon);
        inviteTreeDialog.setOnClickListener(new InviteTreeDialog.OnClickListener() {
            @Override
            public void onComplete() {
                CommonUtil.openProgressDialog(InviteMeActivity.this);
                inviteTreeDialog.dismiss();
                agreenInvite();
            }

            @Override
            public void onReject() {
                CommonUtil.openProgressDialog(InviteMeActivity.this);
                inviteTreeDialog.dismiss();
                rejectInvite();
            }
        });
        inviteTreeDialog.show();
    }

    private class Adapter extends BaseQuickAdapter<InviteMeBean.ListBean, BaseViewHolder> {

        public Adapter(int layoutResId, @Nullable List<InviteMeBean.ListBean> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, final InviteMeBean.ListBean friendBean) {
            SimpleDraweeView view = helper.getView(R.id.iv_user_photo);
            view.setImageURI(Uri.parse(friendBean.avatar));
            helper.setText(R.id.tv_user_name, friendBean.nickname);
            helper.setText(R.id.tv_des, friendBean.identifier);
            // Status 4 marks a refused invitation: it gets a gray background, the refused label
            // and no child click, so tapping it does nothing. Any other status gets the green view
            // button that opens the dialog.
            if (friendBean.status == 4) {
                TextView textView = helper.getView(R.id.btn_add_friends);
                textView.setBackgroundResource(R.drawable.round_rect_solid_gray_20dp_bg);
                textView.setText("已拒绝");
            } else {
                TextView textView = helper.getView(R.id.btn_add_friends);
                textView.setBackgroundResource(R.drawable.round_rect_solid_green_25dp_bg);
                textView.setText("查看");
                helper.addOnClickListener(R.id.btn_add_friends);
            }


        }
    }
}
