package com.lordalia.dd.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationManagerCompat;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lordalia.dd.R;
import com.lordalia.dd.base.BaseActivity;
import com.lordalia.dd.bean.MyMegNumBean;
import com.lordalia.dd.tools.EncryptUtil;
import com.lordalia.helpterlib.CommonUtil;
import com.lordalia.helpterlib.ToastUtil;

import java.lang.reflect.Type;
import java.util.HashMap;

import okhttp3.ResponseBody;

import retrofit2.Call;

/**
 * Message centre screen. It shows unread badges for system and activity messages, and a banner
 * when notifications are off.
 */
public class MyMegActivity extends BaseActivity {

    @BindView(R.id.btn_meg_1)
    LinearLayout btnMeg1;
    @BindView(R.id.btn_bro_2)
    LinearLayout btnBro2;
    @BindView(R.id.tv_meg_num)
    TextView tvMegNum;
    @BindView(R.id.tv_bro_num)
    TextView tvBroNum;
    private Call<ResponseBody> dataCall;
    @BindView(R.id.btn_open_set)
    LinearLayout layoutOpenSet;
    @BindView(R.id.btn_bro_open)
    TextView btnBroOpen;
    @BindView(R.id.iv)
    ImageView iv;

    @Override
    protected void onRealCreate(@Nullable Bundle savedInstanceState) {
        super.onRealCreate(savedInstanceState);
        setBodyView(R.layout.activity_my_meg);
        setTitleView("消息");
        setBackView();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Checked on every resume, not once. This way the banner hides as soon as the user returns
        // from notification settings with them enabled.
        if (!isNotificationEnabled(this)) {
            layoutOpenSet.setVisibility(View.VISIBLE);
        } else {
            layoutOpenSet.setVisibility(View.GONE);
        }


    }

    @Override
    protected void requestData() {
        super.requestData();
        HashMap<String, Object> map = new HashMap<>();
        // uid and token are sent only when logged in. Otherwise the encrypted payload is built
        // from an empty map.
        if (userInfo != null) {
            map.put("uid", userInfo.user_id);
            map.put("token", userInfo.token);
        }
        String requestStr = new Gson().toJson(map);
        requestStr = EncryptUtil.encryptDD(requestStr);
        dataCall = url.meMegNoRead(requestStr);
        requestCall(dataCall);
    }


    @Override
    protected void onResponse(Call call, String response, String ResultCode) {
        super.onResponse(call, response, ResultCode);
        CommonUtil.closeProgressDialog();
        // Badges show the count as given, with "+" appended past 99. For example 5 shows "5", 150
        // shows "150+", and 0 or less hides the badge.
        Type type = new TypeToken<MyMegNumBean>() {
        }.getType();
        MyMegNumBean bean = new Gson().fromJson(response, type);


        if (bean.sys_num > 0) {
            tvMegNum.setVisibility(View.VISIBLE);
            tvMegNum.setText( bean.sys_num + "");
            if (bean.sys_num > 99) {
                tvMegNum.setText(bean.sys_num + "+");
            }
        } else {
            tvMegNum.setVisibility(View.GONE);
        }

        if (bean.act_num > 0) {
            tvBroNum.setVisibility(View.VISIBLE);
            tvBroNum.setText(bean.act_num + "");
            if (bean.act_num > 99) {
                tvBroNum.setText(bean.act_num + "+");

            }
        } else {
            tvBroNum.setVisibility(View.GONE);
        }

    }

    @Override
    protected void onError(Call call, String message) {
        super.onError(call, message);
        CommonUtil.closeProgressDialog();
        ToastUtil.show(message, this);

    }

    @OnClick({R.id.btn_meg_1, R.id.btn_bro_2,R.id.btn_bro_open})
    public void onViewClicked(View v) {
        Intent intent;
        // Both message buttons open the same list screen, and the "type" extra picks the kind: 1
        // is system, 2 is activity. The badge is hidden locally before opening, without waiting
        // for a new count.
        switch (v.getId()) {
            case R.id.btn_meg_1:
            case R.id.btn_bro_2:
                intent = new Intent(getApplicationContext(), MyMegListActivity.class);
                if (v.getId() == R.id.btn_meg_1) {
                    //系统消息
                    intent.putExtra("type", 1);
                    tvMegNum.setVisibility(View.GONE);
                } else {
                    //活动消息
                    intent.putExtra("type", 2);
                    tvBroNum.setVisibility(View.GONE);
                }
                startActivity(intent);
                break;
            case R.id.btn_bro_open:
                gotoSet();
                break;
        }

    }

    /**
     * 检查通知权限是否开启
     */
    private boolean isNotificationEnabled(Context context) {

        boolean areNotificationsEnabled;// 通知权限标记
        try {
            NotificationManagerCompat localNotificationManagerCompat = NotificationManagerCompat.from(context);
            areNotificationsEnabled = localNotificationManagerCompat.areNotificationsEnabled();
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure counts as disabled, so the banner is shown rather than hidden.
            areNotificationsEnabled = false;
        }
        return areNotificationsEnabled;
    }

    /**
     * 跳转通知权限设置界面
     */
    private void gotoSet() {
        Intent intent = new Intent();
        // On API 26 and up, the notification settings screen takes the package under the
        // platform's extra key.
        if (Build.VERSION.SDK_INT >= 26) {
            // android 8.0引导
            intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
            intent.putExtra("android.provider.extra.APP_PACKAGE", getPackageName());
        } else if (Build.VERSION.SDK_INT >= 21) {
            // android 5.0-7.1
            intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
            // API 21–25 read the package and uid from these plain extra names instead.
            intent.putExtra("app_package", getPackageName());
            intent.putExtra("app_uid", getApplicationInfo().uid);
        } else {
            // 其他
            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            // Below API 21 there is no per-app notification screen, so the app details page is
            // opened instead.
            intent.setData(Uri.fromParts("package", getPackageName(), null));
        }
        // Needed because the settings screen is a separate app's activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }
}
