/*
 * Lets the user find other users by a typed search term or by scanning a QR code, send a chosen
 * user a friend request with a message, show their own code in a dialog, and open the phone-book
 * screen. Every request builds a map with uid and token when userInfo is present, turns it into
 * JSON with Gson, encrypts it with EncryptUtil.encryptDD and passes the resulting Call to
 * requestCall. onResponse tells the replies apart by comparing the call with the three stored Call
 * fields. The phone and KEY_ADD fields are set just before the request dialog opens and are read
 * when the dialog completes, so a row tap or a QR lookup reply must come first.
 */
package com.lordalia.dd.ui;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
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
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.lordalia.commonlib.permissions.KbPermission;
import com.lordalia.commonlib.permissions.KbPermissionListener;
import com.lordalia.commonlib.permissions.KbPermissionUtils;
import com.lordalia.dd.R;
import com.lordalia.dd.adapter.FriendsSearchAdapter;
import com.lordalia.dd.base.BaseActivity;
import com.lordalia.dd.bean.FriendsSearchBean;
import com.lordalia.dd.bean.UserInfo;
import com.lordalia.dd.tools.EncryptUtil;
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
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.ResponseBody;

import retrofit2.Call;

/**
 * Uses userInfo, url, requestCall and the onResponse and onError callbacks inherited from
 * BaseActivity.
 */
public class SearchFriendsActivity extends BaseActivity {
    private FriendsSearchAdapter searchAdapter;
    /**
     * Holds only the latest search. A reply to an older search no longer equals this field or
     * either of the other two calls, so onResponse drops it.
     */
    private Call<ResponseBody> dataCall;
    /**
     * The same list object is given to the adapter. Replies clear and refill it in place, so it
     * must not be reassigned.
     */
    private List<FriendsSearchBean.ListBean> listBeans;
    private String etSearchStr;
    // request type sent with a friend request: 3 from search results, 2 from a scanned QR code
    private int KEY_ADD;
    private Call<ResponseBody> addFriendsCall;
    /**
     * Index in listBeans of the row the pending friend request was sent from. The reply finds its
     * row by phone instead, since the list may have been replaced by then.
     */
    private int pos;
    private FriendsAlertDialog friendsApplyDialog;
    /**
     * Phone of the user the pending request targets. It is set from the tapped row or from the
     * scanned user's info, sent as "phone", and used to find the rows to mark after success.
     */
    private String phone;
    private Call<ResponseBody> zxingInfoCall;
    private ZxingShowDialog zxingShowDialog;

    @BindView(R.id.et_search)
    EditText etSearch;
    @BindView(R.id.tv_id)
    TextView tvId;
    @BindView(R.id.btn_phone_number)
    LinearLayout btnPhoneNumber;
    @BindView(R.id.layout_no_data)
    LinearLayout layoutNoData;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.tv_no_data)
    TextView tvNoData;


    @Override
    protected void onRealCreate(@Nullable Bundle savedInstanceState) {
        super.onRealCreate(savedInstanceState);

        setTitleView("添加好友");
        setBackView();
        setBodyView(R.layout.activity_search_friends);

        tvId.setText("我的ID号" + userInfo.identifier);
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Runs a search on every edit, including when the field is emptied. Empty text shows
            // the no-data layout and hides the list, but a search with an empty term is still
            // sent.
            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    layoutNoData.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                } else {
                    layoutNoData.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                }
                // The term is trimmed before sending, so "  ab " searches for "ab".
                etSearchStr = etSearch.getText().toString().trim();
                searchFriend();
            }
        });

        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only enter-key events with a non-null event are handled. Both the down and up
                // events are consumed, but the search fires only on key up, so one press searches
                // once.
                if (event != null && KeyEvent.KEYCODE_ENTER == event.getKeyCode()) {
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        etSearchStr = etSearch.getText().toString().trim();
                        if (!TextUtils.isEmpty(etSearchStr)) {
                            searchFriend();
                        } else {
                            ToastUtil.show("请输入搜索内容", SearchFriendsActivity.this);
                        }
                        return true;
                    }
                    return true;
                }
                return false;
            }
        });

        listBeans = new ArrayList<>();
        searchAdapter = new FriendsSearchAdapter(R.layout.item_friends_search, listBeans);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new MyItemDecoration(this, 1));
        recyclerView.setAdapter(searchAdapter);

        friendsApplyDialog = new FriendsAlertDialog(this);
        // The dialog passes back the typed message. The dialog is dismissed before the request
        // goes out.
        friendsApplyDialog.setOnClickListener(new FriendsAlertDialog.OnClickListener() {
            @Override
            public void onComplete(String content) {
                friendsApplyDialog.dismiss();
                addFriends(content);
            }
        });
        searchAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Only rows with status 0 can be requested. A successful request sets status to 1,
                // so later taps on that row do nothing.
                FriendsSearchBean.ListBean bean = listBeans.get(position);
                int status = bean.status;
                if (status != 0) {
                    return;
                }
                // The pending target and request type are recorded before the dialog shows,
                // because addFriends reads them when the dialog completes.
                pos = position;
                phone = bean.phone;
                KEY_ADD = 3;
                friendsApplyDialog.setContent(bean.nickname, bean.avatar);
                showFriendDialog();
            }
        });
    }

    private void showFriendDialog() {
        friendsApplyDialog.show();
        // The soft keyboard opens 150 ms after the dialog is shown. The task runs once on the
        // Timer's own thread and cancels the timer after it runs.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                CommonUtil.openSoftKeyBoard(SearchFriendsActivity.this);
                timer.cancel();
            }
        }, 150);
    }

    /**
     * Sends the message from the dialog as "des", the type from KEY_ADD (3 after a row tap, 2
     * after a scan) and the target phone. The progress dialog opened here is closed in onResponse
     * or onError.
     */
    private void addFriends(String des) {
        CommonUtil.openProgressDialog(this);
        HashMap<String, Object> map = new HashMap<>();
        if (userInfo != null) {
            map.put("uid", userInfo.user_id);
            map.put("token", userInfo.token);
        }
        map.put("phone", phone);
        map.put("type", KEY_ADD);
        map.put("des", des);
        String s = EncryptUtil.encryptDD(new Gson().toJson(map));
        addFriendsCall = url.addFriends(s);
        LogUtil.e("添加好友：" + map.toString());
        requestCall(addFriendsCall);
    }

    /**
     * Searches for whatever etSearchStr holds, so callers set it before calling.
     */
    private void searchFriend() {
        super.requestData();
        CommonUtil.openProgressDialog(this);
        HashMap<String, Object> map = new HashMap<>();
        if (userInfo != null) {
            map.put("uid", userInfo.user_id);
            map.put("token", userInfo.token);
        }
        map.put("search", etSearchStr);
        String s = EncryptUtil.encryptDD(new Gson().toJson(map));
        dataCall = url.searchFriend(s);
        requestCall(dataCall);
    }

    /**
     * The scanned text is sent as "identifier". The reply carries the user's nickname, avatar and
     * phone, which open the request dialog.
     */
    private void getZxingUserInfo(String uuid) {
        CommonUtil.openProgressDialog(this);
        HashMap<String, Object> map = new HashMap<>();
        if (userInfo != null) {
            map.put("uid", userInfo.user_id);
            map.put("token", userInfo.token);
        }
        map.put("identifier", uuid);
        String s = EncryptUtil.encryptDD(new Gson().toJson(map));
        zxingInfoCall = url.friendInfo(s);
        requestCall(zxingInfoCall);
    }

    @Override
    protected void onResponse(Call call, String data_model, String message) {
        super.onResponse(call, data_model, message);
        // Closes the progress dialog for every kind of reply before branching.
        CommonUtil.closeProgressDialog();
        if (call == dataCall) {
            Type type = new TypeToken<FriendsSearchBean>() {
            }.getType();
            FriendsSearchBean searchBean = new Gson().fromJson(data_model, type);
            // A null or empty list leaves the old rows in listBeans but hides the list and shows
            // tvNoData. The next non-empty reply replaces those rows.
            if (searchBean.list != null && searchBean.list.size() > 0) {
                listBeans.clear();
                listBeans.addAll(searchBean.list);
                searchAdapter.notifyDataSetChanged();
                recyclerView.setVisibility(View.VISIBLE);
                tvNoData.setVisibility(View.GONE);
            } else {
                recyclerView.setVisibility(View.GONE);
                tvNoData.setVisibility(View.VISIBLE);
            }
        } else if (call == addFriendsCall) {
            ToastUtil.show(message, this);
            // Only requests sent from search rows change row state. After a request from a scan,
            // only the server message is shown. Every row whose phone matches is marked as
            // requested.
            if (KEY_ADD == 3) {
                for (FriendsSearchBean.ListBean bean : listBeans) {
                    if (TextUtils.equals(bean.phone, phone)) {
                        bean.status = 1;
                    }
                }
                searchAdapter.notifyDataSetChanged();
            }
        } else if (call == zxingInfoCall) {
            Type type = new TypeToken<UserInfo>() {
            }.getType();
            UserInfo bean = new Gson().fromJson(data_model, type);
            // Switches the request type to 2 and takes the target phone from the looked-up user,
            // so the next dialog completion sends a scan-based request.
            KEY_ADD = 2;
            friendsApplyDialog.setContent(bean.nickname, bean.avatar);
            phone = bean.phone;
            showFriendDialog();
        }
    }

    /**
     * On failure the pending target and type stay as they were, so finishing the dialog again
     * resends the same request.
     */
    @Override
    protected void onError(Call call, String message) {
        super.onError(call, message);
        CommonUtil.closeProgressDialog();
        ToastUtil.show(message, getApplicationContext());
    }

    /**
     * The scan button starts a scan with QRActivity as the capture screen, tagged with
     * ZXING_REQUEST_CODE so onActivityResult can pick up the result.
     */
    @OnClick({R.id.btn_phone_number, R.id.btn_zxing, R.id.btn_zxing_img})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_phone_number:
                startActivity(new Intent(getApplicationContext(), PhoneBookActivity.class));
                break;
            case R.id.btn_zxing:
                IntentIntegrator integrator = new IntentIntegrator(this);
                integrator.setOrientationLocked(false);
                integrator.setCaptureActivity(QRActivity.class);
                integrator.setRequestCode(ZXING_REQUEST_CODE);
                integrator.initiateScan();
                break;
            case R.id.btn_zxing_img:
                openZxingDialog();
                break;
            default:
                break;
        }
    }

    /**
     * Creates the dialog once and reuses it, so its code is fixed to the identifier at first
     * creation. When the dialog reports a file, the image is decoded, inserted into the MediaStore
     * images and announced with a media-scan broadcast. The status argument is ignored.
     */
    private void openZxingDialog() {
        if (zxingShowDialog == null) {
            zxingShowDialog = new ZxingShowDialog();
            zxingShowDialog.setZxingInfo(userInfo.identifier);
            zxingShowDialog.setOnClickListener(new ZxingShowDialog.OnClickListener() {
                @Override
                public void onStatus(int status, File file) {
                    Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                    MediaStore.Images.Media.insertImage(getContentResolver(), bitmap, file.getName(), null);
                    Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    Uri uri = Uri.fromFile(file);
                    intent.setData(uri);
                    sendBroadcast(intent);
                    ToastUtil.show("已保存分享图片到本地", getApplicationContext());
                    LogUtil.e("刷新相册");
                }
            });
        }
        zxingShowDialog.show(getSupportFragmentManager(), "Z");
    }

    String[] permissionArr = new String[]{Manifest.permission.READ_CONTACTS};

    /**
     * On a grant, or when no runtime request is needed, shows a toast and sets RESULT_OK. On
     * refusal it sends the user to the app's settings.
     */
    private void requestPermission() {
        if (KbPermissionUtils.needRequestPermission()) {
            KbPermission.with(this).requestCode(999).permission(permissionArr).callBack(new KbPermissionListener() {
                @Override
                public void onPermit(int requestCode, String... permissions) {
                    ToastUtil.show("已同意电话薄权限", getApplicationContext());
                    setResult(RESULT_OK);
                }

                @Override
                public void onCancel(int requestCode, String... permissions) {
                    KbPermissionUtils.goSetting(SearchFriendsActivity.this);
                }
            }).send();
        } else {
            ToastUtil.show("已同意电话薄权限", getApplicationContext());
            setResult(RESULT_OK);
        }
    }

    /**
     * Request code given to the scanner so its result can be told apart in onActivityResult.
     */
    private static final int ZXING_REQUEST_CODE = 1001;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK, such as a cancelled scan, is ignored without a message.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case ZXING_REQUEST_CODE:
                    IntentResult scanResult = IntentIntegrator.parseActivityResult(resultCode, data);
                    String scanResult1 = scanResult.getContents();

                    // Empty scan contents show a failure toast. Otherwise the contents are looked
                    // up as a user identifier.
                    if (TextUtils.isEmpty(scanResult1)) {
                        ToastUtil.show("扫描失败", this);
                    } else {
                        getZxingUserInfo(scanResult1);
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
