/*
 * Shows the friends screen: a preview of the latest friend dynamic, a friend ranking and the
 * phone's contacts, and sends friend requests to a contact or to a scanned QR code. requestData
 * posts the encrypted uid and token to friendDynamic, and onResponse fills the preview, the
 * ranking list and the new-request badge. onResponse tells the three outstanding requests apart by
 * comparing the reply's call with the stored Call fields. Both request routes set KEY_ADD and
 * phone, fill the shared FriendsAlertDialog and show it; its onComplete callback then calls
 * addFriends, which reads those two fields.
 */
package com.lordalia.dd.ui;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.lordalia.commonlib.permissions.KbPermission;
import com.lordalia.commonlib.permissions.KbPermissionListener;
import com.lordalia.commonlib.permissions.KbPermissionUtils;
import com.lordalia.dd.R;
import com.lordalia.dd.adapter.FriendsRankAdapter;
import com.lordalia.dd.adapter.PhoneBookAdapter;
import com.lordalia.dd.base.BaseActivity;
import com.lordalia.dd.bean.FriendsBean;
import com.lordalia.dd.bean.UserInfo;
import com.lordalia.dd.tools.EncryptUtil;
import com.lordalia.dd.utils.PhoneUtil;
import com.lordalia.dd.view.MyItemDecoration;
import com.lordalia.dd.view.QRActivity;
import com.lordalia.dd.view.dialog.FriendsAlertDialog;
import com.lordalia.dd.view.dialog.ZxingShowDialog;
import com.lordalia.helpterlib.CommonUtil;
import com.lordalia.helpterlib.LogUtil;
import com.lordalia.helpterlib.ToastUtil;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.ResponseBody;

import retrofit2.Call;

public class FriendsActivity extends BaseActivity {

    @BindView(R.id.btn_back)
    ImageView btnBack;
    @BindView(R.id.btn_zxing)
    ImageView btnZxing;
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

    @BindView(R.id.btn_address_book)
    ImageView btnAddressBook;
    @BindView(R.id.btn_add_friends)
    TextView btnAddFriends;

    @BindView(R.id.layout_title)
    LinearLayout layoutTitle;
    @BindView(R.id.btn_friends_new_meg)
    LinearLayout btnFriendsNewMeg;

    @BindView(R.id.rv_friends_address_book)
    RecyclerView rvFriendsAddressBook;
    @BindView(R.id.scrollView)
    NestedScrollView scrollView;
    @BindView(R.id.rv_friends_rank)
    RecyclerView rvFriendsRank;

    @BindView(R.id.btn_friends_search)
    TextView btnFriendsSearch;

    /**
     * Adapter over phoneDtoList itself, so getAddressBook refills that list in place instead of
     * replacing it.
     */
    private PhoneBookAdapter bookAdapter;
    private List<PhoneUtil.PhoneDto> phoneDtoList;//通讯录好友对象

    /**
     * Backing list shared with friendsRankAdapter; onResponse clears and refills it in place so
     * the adapter keeps seeing the same instance.
     */
    private List<FriendsBean.friendBean> friendRankList;
    private FriendsRankAdapter friendsRankAdapter;

    /**
     * Request source sent as "type" by addFriends: 1 when the dialog was opened from a contacts
     * row, 2 when it was opened from a scanned QR code. onResponse flags a contact row as applied
     * only when it is 1.
     */
    private int KEY_ADD;
    private FriendsAlertDialog friendsApplyDialog;
    /**
     * Phone number of the person the dialog currently targets; it is set just before
     * showFriendDialog and read by addFriends when the user confirms.
     */
    private String phone;
    /**
     * Contacts row of the pending request, read after addFriendsCall succeeds; a QR request leaves
     * it unchanged because KEY_ADD is then 2.
     */
    private int pos;

    /**
     * Request codes that onActivityResult uses to route the scanner result and the return from the
     * friend request screen.
     */
    private final static int ZXING_REQUEST_CODE = 1001;
    private final static int NEW_FRIEND_REQUEST_CODE = 1002;


    /**
     * The lists are created before the adapters because each adapter is handed that exact list
     * instance, and the contacts permission is requested at the end so contacts load when the
     * screen first opens.
     */
    @Override
    protected void onRealCreate(@Nullable Bundle savedInstanceState) {
        super.onRealCreate(savedInstanceState);
        setBodyView(R.layout.activity_friends);
        phoneDtoList = new ArrayList<>();
        // Adds top padding equal to the status bar height so the title row is drawn below the
        // status bar.
        layoutTitle.setPadding(0, CommonUtil.getStatusBarHeight(this), 0, 0);
        bookAdapter = new PhoneBookAdapter(R.layout.item_phone_book, phoneDtoList);
        rvFriendsAddressBook.addItemDecoration(new MyItemDecoration(this, 1));
        rvFriendsAddressBook.setLayoutManager(new LinearLayoutManager(this));
        rvFriendsAddressBook.setAdapter(bookAdapter);
        // The listener reads friendsApplyDialog, which is assigned a few lines below; clicks can
        // only arrive after onRealCreate has returned.
        bookAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                pos = position;
                KEY_ADD = 1;
                friendsApplyDialog.setContent(phoneDtoList.get(position).getName(), phoneDtoList.get(position).getPhoto());
                phone = phoneDtoList.get(position).getTelPhone();
                showFriendDialog();
            }
        });
        // Lets the list move with the enclosing NestedScrollView instead of scrolling on its own.
        rvFriendsAddressBook.setNestedScrollingEnabled(false);

        //好友申请弹窗
        friendsApplyDialog = new FriendsAlertDialog(this);
        // des is the text entered in the dialog; the dialog is dismissed and the request is sent
        // with the KEY_ADD and phone set when the dialog was opened.
        friendsApplyDialog.setOnClickListener(new FriendsAlertDialog.OnClickListener() {
            @Override
            public void onComplete(String des) {
                friendsApplyDialog.dismiss();
                CommonUtil.openProgressDialog(FriendsActivity.this);
                addFriends(des);
            }
        });
        //好友排行
        rvFriendsRank.setLayoutManager(new LinearLayoutManager(this));
        friendRankList = new ArrayList<>();
        friendsRankAdapter = new FriendsRankAdapter(R.layout.item_friends_rank, friendRankList);
        rvFriendsRank.setAdapter(friendsRankAdapter);
        friendsRankAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // A friend whose tree field is empty cannot be opened and gets a toast; otherwise
                // friend_id is passed to OtherHomeActivity as "UID".
                if (TextUtils.isEmpty(friendRankList.get(position).tree)) {
                    ToastUtil.show("该好友暂未领树，无法查看", FriendsActivity.this);
                } else {
                    Intent intent = new Intent(FriendsActivity.this, OtherHomeActivity.class);
                    intent.putExtra("UID", friendRankList.get(position).friend_id);
                    startActivity(intent);
                }
            }
        });

        requestPermission();
    }

    /**
     * 添加好友
     */
    private void addFriends(String des) {
        CommonUtil.openProgressDialog(this);
        // Body fields: uid and token only when a user is logged in, then phone, type (KEY_ADD) and
        // des. The body is serialized with Gson and passed through EncryptUtil.encryptDD before
        // sending.
        Map<Object, Object> dataMap = new HashMap<>();
        if (userInfo != null) {
            dataMap.put("uid", userInfo.user_id);
            dataMap.put("token", userInfo.token);
        }
        dataMap.put("phone", phone);
        dataMap.put("type", KEY_ADD);
        dataMap.put("des", des);
        // Copies the map and drops the token so the log line leaves it out.
        Map<Object, Object> logMap = new HashMap<>(dataMap);
        logMap.remove("token");
        LogUtil.i("添加好友:" + logMap.toString());
        String encrypt = EncryptUtil.encryptDD(new Gson().toJson(dataMap));

        // The Call is stored so that onResponse can recognise this reply by identity.
        addFriendsCall = url.addFriends(encrypt);
        requestCall(addFriendsCall);
    }

    String[] permissionArr = {Manifest.permission.READ_CONTACTS};
    /**
     * Becomes true once a non-empty contact list has been loaded; after that the address book
     * buttons show a toast instead of asking for the permission again.
     */
    private boolean isBook = false;

    /**
     * Posts uid and token to friendDynamic, and the dataCall branch of onResponse handles the
     * reply; onActivityResult calls this again after the friend request screen returns OK.
     */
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
        requestCall(dataCall);
    }

    /**
     * Looks up the user behind a scanned identifier through friendInfo; the zxingInfoCall branch
     * of onResponse then opens the request dialog for that user.
     */
    private void getZxingUserInfo(String identifier) {
        CommonUtil.openProgressDialog(this);
        Map<Object, Object> dataMap = new HashMap<>();
        if (userInfo != null) {
            dataMap.put("uid", userInfo.user_id);
            dataMap.put("token", userInfo.token);
        }
        dataMap.put("identifier", identifier);
        String encrypt = EncryptUtil.encryptDD(new Gson().toJson(dataMap));

        zxingInfoCall = url.friendInfo(encrypt);
        requestCall(zxingInfoCall);
    }

    /**
     * Each field holds the latest request of its kind, and onResponse matches replies by
     * reference, so starting a new request of one kind replaces the earlier one.
     */
    private Call<ResponseBody> zxingInfoCall;
    private Call<ResponseBody> dataCall;
    private Call<ResponseBody> addFriendsCall;

    @Override
    protected void onResponse(Call call, String data, String msg) {
        super.onResponse(call, data, msg);
        CommonUtil.closeProgressDialog();

        if (call == dataCall) {
            Type type = new TypeToken<FriendsBean>() {
            }.getType();
            FriendsBean friendsBean = new Gson().fromJson(data, type);

            // Only the first dynamic entry is shown; an entry with energy 5 reads "收取5g". With a
            // null or empty list the zero hint is shown instead.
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

            if (friendsBean.friend != null && friendsBean.friend.size() > 0) {
                tvFriendsNoRank.setVisibility(View.GONE);
                rvFriendsRank.setVisibility(View.VISIBLE);
                // Clears and refills the shared list so the adapter keeps the same reference.
                friendRankList.clear();
                friendRankList.addAll(friendsBean.friend);
                friendsRankAdapter.notifyDataSetChanged();
            } else {
                rvFriendsRank.setVisibility(View.GONE);
                tvFriendsNoRank.setVisibility(View.VISIBLE);
            }

            // has_new equal to 1 shows new_num on the badge; any other value hides it with
            // INVISIBLE, which keeps its layout space.
            if (friendsBean.has_new == 1) {
                tvNewNum.setVisibility(View.VISIBLE);
                tvNewNum.setText(friendsBean.new_num + "");
            } else {
                tvNewNum.setVisibility(View.INVISIBLE);
            }

        } else if (call == addFriendsCall) {//添加好友
            ToastUtil.show(msg, this);
            // Only requests made from the contacts list flag a row, using the pos saved when that
            // row was tapped.
            if (KEY_ADD == 1) {//通讯录添加
                phoneDtoList.get(pos).setApply(true);
                bookAdapter.notifyDataSetChanged();
            }
        } else if (call == zxingInfoCall) {//二维码搜索好友
            Type type = new TypeToken<UserInfo>() {
            }.getType();
            // This local variable shadows the inherited userInfo field, so the logged-in user held
            // by the activity is not replaced.
            UserInfo userInfo = new Gson().fromJson(data, type);

            // Targets the scanned user: the next addFriends sends type 2 with this user's phone.
            KEY_ADD = 2;
            friendsApplyDialog.setContent(userInfo.nickname, userInfo.avatar);
            phone = userInfo.phone;
            showFriendDialog();
        }
    }

    /**
     * 打开添加好友弹窗
     */
    private void showFriendDialog() {
        friendsApplyDialog.show();
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                CommonUtil.openSoftKeyBoard(FriendsActivity.this);
                timer.cancel();
            }
        }, 150);
    }

    @Override
    protected void onError(Call call, String data) {
        super.onError(call, data);
        CommonUtil.closeProgressDialog();
        ToastUtil.show(data, this);
    }

    @OnClick({R.id.btn_zxing, R.id.btn_address_book, R.id.btn_add_friends,
            R.id.btn_back, R.id.btn_friends_more_dynamic, R.id.btn_add_friends_zxing,
            R.id.btn_friends_new_meg, R.id.btn_friends_search})
    public void onViewClicked(View view) {
        // Both contacts buttons share one case: once contacts are loaded they only show a toast,
        // otherwise they repeat the permission request.
        switch (view.getId()) {
            case R.id.btn_zxing://二维码
                // Starts the scanner with QRActivity as the capture screen; the result comes back
                // to onActivityResult under ZXING_REQUEST_CODE.
                new IntentIntegrator(this)
                        .setOrientationLocked(false)
                        .setCaptureActivity(QRActivity.class)
                        .setRequestCode(ZXING_REQUEST_CODE)
                        .initiateScan();
                break;
            case R.id.btn_address_book://通讯录
            case R.id.btn_add_friends://添加好友
                if (isBook) {//已经有通讯录
                    ToastUtil.show("您已成功导入通讯录", this);
                } else {
                    requestPermission();
                }
                break;
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_friends_more_dynamic:
                startActivity(new Intent(this, FriendsDynamicActivity.class));
                break;
            case R.id.btn_add_friends_zxing://我的二维码
                openZxingDialog();
                break;
            case R.id.btn_friends_new_meg://新好友请求
                // The badge is hidden right away; if that screen returns RESULT_OK,
                // onActivityResult reloads the data through requestData.
                startActivityForResult(new Intent(this, FriendsApplyActivity.class), NEW_FRIEND_REQUEST_CODE);
                tvNewNum.setVisibility(View.GONE);
                break;
            case R.id.btn_friends_search://搜索好友
                startActivity(new Intent(this, SearchFriendsActivity.class));
                break;
        }
    }

    /**
     * Built on first use and reused afterwards.
     */
    private ZxingShowDialog zxingShowDialog;//查看二维码弹窗

    /**
     * 查看二维码弹窗
     */
    private void openZxingDialog() {
        // The user's identifier is read once, when the dialog is first built; later openings reuse
        // that dialog as it is.
        if (zxingShowDialog == null) {
            zxingShowDialog = new ZxingShowDialog();
            zxingShowDialog.setZxingInfo(userInfo.identifier);
            zxingShowDialog.setOnClickListener(new ZxingShowDialog.OnClickListener() {
                @Override
                public void onStatus(int status, File zxingFile) {
                    Bitmap bitmap = BitmapFactory.decodeFile(zxingFile.getAbsolutePath());
                    MediaStore.Images.Media.insertImage(FriendsActivity.this.getContentResolver(),
                            bitmap, zxingFile.getName(), null);
                    // 最后通知图库更新
                    Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    intent.setData(Uri.fromFile(zxingFile));
                    FriendsActivity.this.sendBroadcast(intent);

                    LogUtil.e("刷新相册");
                }
            });
        }
        // The dialog is shown through the support fragment manager under the tag "Z".
        zxingShowDialog.show(getSupportFragmentManager(), "Z");
    }

    /**
     * 获取权限
     */
    private void requestPermission() {
        // When no runtime request is needed, contacts load at once. Otherwise a grant loads them
        // and a refusal opens the app's settings screen.
        if (KbPermissionUtils.needRequestPermission()) {
            KbPermission.with(this)
                    //请求码
                    .requestCode(999)
                    //权限
                    .permission(permissionArr)
                    .callBack(new KbPermissionListener() {
                        @Override
                        public void onPermit(int requestCode, String... permission) {
                            getAddressBook();
                        }

                        @Override
                        public void onCancel(int requestCode, String... permission) {
                            KbPermissionUtils.goSetting(FriendsActivity.this);
                        }
                    })
                    .send();
        } else {
            getAddressBook();
        }
    }

    /**
     * 获取通讯录
     */
    private void getAddressBook() {
        // getPhone is called twice, once for the log line and once for the list that is used.
        PhoneUtil phoneUtil = new PhoneUtil(this);
        LogUtil.e("电话 ：" + phoneUtil.getPhone());
        List<PhoneUtil.PhoneDto> book = phoneUtil.getPhone();
        // A null or empty result hides the contacts list and shows a toast; phoneDtoList and
        // isBook keep their earlier values. The adapter is refreshed in both branches.
        if (book != null && book.size() > 0) {
            rvFriendsAddressBook.setVisibility(View.VISIBLE);
            phoneDtoList.clear();
            phoneDtoList.addAll(book);
            isBook = true;
        } else {
            rvFriendsAddressBook.setVisibility(View.GONE);
            ToastUtil.show("当前手机未获得联系人", this);
        }
        bookAdapter.notifyDataSetChanged();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK are ignored. An empty scan result shows a toast, a
        // non-empty one starts the user lookup, and a return from the friend request screen
        // reloads through requestData.
        if (resultCode == RESULT_OK) {
            if (requestCode == ZXING_REQUEST_CODE) {//二维码扫描回调
                IntentResult scanResult = IntentIntegrator.parseActivityResult(resultCode, data);
                String identifier = scanResult.getContents();
                if (TextUtils.isEmpty(identifier)) {
                    ToastUtil.show("扫描失败", this);
                } else {
                    getZxingUserInfo(identifier);
                }
            } else if (requestCode == NEW_FRIEND_REQUEST_CODE) {
                requestData();
            }
        }
    }
}
