/*
 * Lists the phone's contacts once READ_CONTACTS is available, and lets the user send a friend
 * request to one of them. A tap on a row stores that row's position and phone number and fills in
 * a dialog. Confirming the dialog sends the request with the typed message, and a successful
 * response marks that stored row as applied. The stored position and number are shared between the
 * tap, the request and the response, so the latest tap decides which row is updated.
 */
package com.lordalia.dd.ui;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.lordalia.commonlib.permissions.KbPermission;
import com.lordalia.commonlib.permissions.KbPermissionListener;
import com.lordalia.commonlib.permissions.KbPermissionUtils;
import com.lordalia.dd.R;
import com.lordalia.dd.adapter.PhoneBookAdapter;
import com.lordalia.dd.base.BaseActivity;
import com.lordalia.dd.tools.EncryptUtil;
import com.lordalia.dd.utils.PhoneUtil;
import com.lordalia.dd.view.MyItemDecoration;
import com.lordalia.dd.view.dialog.FriendsAlertDialog;
import com.lordalia.helpterlib.CommonUtil;
import com.lordalia.helpterlib.LogUtil;
import com.lordalia.helpterlib.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.ResponseBody;

import retrofit2.Call;

public class PhoneBookActivity extends BaseActivity {


    @BindView(R.id.rv_friends_address_book)
    RecyclerView rvFriendsAddressBook;
    //好友申请弹出框
    private FriendsAlertDialog friendsApplyDialog;
    //通讯录列表
    private List<PhoneUtil.PhoneDto> phoneDtoList;
    //默认通讯录的适配器
    private PhoneBookAdapter bookAdapter;
    /**
     * Kept so onResponse can tell the friend request from other calls by reference.
     */
    private Call<ResponseBody> addFriendsCall;
    /**
     * Set on each row tap and read when the request is built; a tap made while a request is
     * pending changes the number for the next request only.
     */
    private String phone;
    /**
     * Read in onResponse to mark the applied row, so it points at the most recently tapped row
     * rather than at the row of the request that answered.
     */
    private int pos;
    //读取联系人所需的权限
    String[] permissionArr = {"android.permission.READ_CONTACTS"};


    @Override
    protected void onRealCreate(@Nullable Bundle savedInstanceState) {
        super.onRealCreate(savedInstanceState);
        setTitleView("电话薄");
        setBackView();
        setBodyView(R.layout.activity_phone_book);

        // One dialog instance is made here and refilled with each tapped contact.
        friendsApplyDialog = new FriendsAlertDialog(this);
        //获取到确认后，收到的内容
        friendsApplyDialog.setOnClickListener(new FriendsAlertDialog.OnClickListener() {
            @Override
            public void onComplete(String verificationMessage) {
                //向服务器提交数据
                friendsApplyDialog.dismiss();
                CommonUtil.openProgressDialog(PhoneBookActivity.this);
                addFriends(verificationMessage);
            }
        });

        // The same list object goes to the adapter; getAddressBook clears and refills it in place
        // so the adapter keeps seeing the current data.
        phoneDtoList = new ArrayList<>();
        bookAdapter = new PhoneBookAdapter(R.layout.item_phone_book, phoneDtoList);

        rvFriendsAddressBook.addItemDecoration(new MyItemDecoration(this, 1));
        rvFriendsAddressBook.setLayoutManager(new LinearLayoutManager(this));
        rvFriendsAddressBook.setAdapter(bookAdapter);

        //为通讯录列表添加点击事件
        bookAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Row state is copied into fields here because the dialog callback gets only the
                // message text.
                pos = position;
                friendsApplyDialog.setContent(phoneDtoList.get(position).getName(), phoneDtoList.get(position).getPhoto());
                phone = phoneDtoList.get(position).getTelPhone();
                showFriendDialog();
            }
        });
        rvFriendsAddressBook.setNestedScrollingEnabled(false);
        requestPermission();
    }

    /**
     * The keyboard is opened after a 150 ms delay on a Timer thread, giving the dialog time to
     * show; the timer cancels itself after that single run.
     */
    private void showFriendDialog() {
        friendsApplyDialog.show();
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                CommonUtil.openSoftKeyBoard(PhoneBookActivity.this);
                timer.cancel();
            }
        }, 150);
    }

    /**
     * Builds uid and token when userInfo exists, plus the tapped phone, a fixed type of 1 and the
     * message as des. The JSON is passed through encryptDD and sent with addFriends.
     */
    private void addFriends(String messageStr) {
        CommonUtil.openProgressDialog(this);
        Map<String, Object> map = new HashMap<>();
        if (userInfo != null) {
            map.put("uid", userInfo.user_id);
            map.put("token", userInfo.token);
        }
        map.put("phone", phone);
        map.put("type", 1);
        map.put("des", messageStr);
        LogUtil.i("添加好友:" + phone);
        String dataNoEncrypt = new Gson().toJson(map);
        String dataEncrypt = EncryptUtil.encryptDD(dataNoEncrypt);
        addFriendsCall = url.addFriends(dataEncrypt);
        requestCall(addFriendsCall);
    }


    @Override
    protected void onResponse(Call call, String s, String msg) {
        super.onResponse(call, s, msg);
        CommonUtil.closeProgressDialog();
        ToastUtil.show(msg, this);
        // Every response closes the progress dialog and shows its message; only the friend request
        // changes the list.
        if (call == addFriendsCall) {
            //朋友申请返回
            //更新通讯录列表
            phoneDtoList.get(pos).setApply(true);
            // The whole list is redrawn to show the applied state of the row at pos.
            bookAdapter.notifyDataSetChanged();
        }
    }

    /**
     * On failure the row is not marked, so the user can tap it and try again.
     */
    @Override
    protected void onError(Call call, String msg) {
        super.onError(call, msg);
        CommonUtil.closeProgressDialog();
        ToastUtil.show(msg, this);
    }

    /**
     * 显示通讯录前先申请读取联系人权限
     */
    private void requestPermission() {
        //判断是否需要动态申请权限
        if (KbPermissionUtils.needRequestPermission()) {
            // Request code 999 labels this request for KbPermission. A refusal sends the user to
            // the system settings screen, and the list stays empty until the screen is opened
            // again.
            KbPermission.with(this).requestCode(999).permission(permissionArr).callBack(new KbPermissionListener() {
                @Override
                public void onPermit(int requestCode, String... permission) {
                    getAddressBook();
                }

                @Override
                public void onCancel(int requestCode, String... permission) {
                    //跳转到设置界面让用户手动开启
                    KbPermissionUtils.goSetting(PhoneBookActivity.this);
                }
            }).send();
        } else {
            getAddressBook();
        }
    }

    /**
     * 获取本地通信录的列表，显示在界面上
     */
    private void getAddressBook() {
        // getPhone is called twice, once for the log and once for the list, so contacts are read
        // two times.
        PhoneUtil phoneUtil = new PhoneUtil(this);
        LogUtil.e("电话 ：" + phoneUtil.getPhone());
        List<PhoneUtil.PhoneDto> lists = phoneUtil.getPhone();
        // A null or empty result hides the list and shows a toast; otherwise the shared list is
        // replaced completely, with no merge.
        if (lists != null && lists.size() > 0) {
            rvFriendsAddressBook.setVisibility(View.VISIBLE);
            phoneDtoList.clear();
            phoneDtoList.addAll(lists);
            bookAdapter.notifyDataSetChanged();
        } else {
            rvFriendsAddressBook.setVisibility(View.GONE);
            ToastUtil.show("当前手机未获得联系人", PhoneBookActivity.this);
        }
        //更新列表适配器
        bookAdapter.notifyDataSetChanged();
    }

    /**
     * 权限回调
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Forwarding the result to KbPermission is what runs the onPermit or onCancel callback set
        // up in requestPermission.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        KbPermission.onRequestPermissionResult(requestCode, permissions, grantResults);
    }


}
