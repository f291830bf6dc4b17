/*
 * Hosts the app's main screen, a four-tab bottom bar that switches between fragments, and starts
 * its background work when created. onRealCreate wires the tab views and shows the first tab. It
 * then binds the step-counting service when enabled, registers a broadcast receiver and creates a
 * location client. Last, it requests permissions, deletes any apk left from an earlier update,
 * prompts for notification permission and sends a version check. Server replies arrive in
 * onResponse; a pending update leads through CheckVersionDialog, a storage-permission request and
 * DownloadManger to installing the downloaded apk. onDestroy releases the receiver, location
 * client, service binding, step timer and download listener.
 */
package com.lordalia.dd;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationListener;
import com.autonavi.base.amap.mapcore.FileUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lordalia.commonlib.permissions.KbPermission;
import com.lordalia.commonlib.permissions.KbPermissionListener;
import com.lordalia.commonlib.permissions.KbPermissionUtils;
import com.lordalia.dd.base.AppBroadcastReceiver;
import com.lordalia.dd.base.BaseActivity;
import com.lordalia.dd.bean.CheckVersionBean;
import com.lordalia.dd.tools.EncryptUtil;
import com.lordalia.dd.tools.Utils;
import com.lordalia.dd.ui.MyMegActivity;
import com.lordalia.dd.ui.fragment.BenefitFragment;
import com.lordalia.dd.ui.fragment.FarmFragment;
import com.lordalia.dd.ui.fragment.HomeFragment;
import com.lordalia.dd.ui.fragment.MyFragment;
import com.lordalia.dd.utils.DownloadListener;
import com.lordalia.dd.utils.DownloadManger;
import com.lordalia.dd.utils.XmlStorage;
import com.lordalia.dd.view.dialog.CheckVersionDialog;
import com.lordalia.dd.view.dialog.DownloadingDialog;
import com.lordalia.dd.view.dialog.InitialDialog;
import com.lordalia.helpterlib.CommonUtil;
import com.lordalia.helpterlib.ToastUtil;
import com.lordalia.helpterlib.LogUtil;
import com.today.step.lib.ISportStepInterface;
import com.today.step.lib.TodayStepManager;
import com.today.step.lib.TodayStepService;
import com.xuexiang.xpush.notify.NotificationUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.ResponseBody;

import retrofit2.Call;

public class HomePageActivity3 extends BaseActivity{
    /**
     * The three view arrays are indexed by tab id 0 to 3, in the same order as the rows of
     * menuIcons; showFragment relies on the four arrays lining up index for index.
     */
    private TextView[] menuTextViews = new TextView[4];
    private LinearLayout[] menuLayout = new LinearLayout[4];
    private ImageView[] menuImageView = new ImageView[4];
    // 导航栏图标
    private int[][] menuIcons = {
            {R.drawable.ic_home_green, R.drawable.ic_home_gray},//首页
            {R.drawable.ic_home_shop_green, R.drawable.ic_home_shop_gray},//商城
            {R.drawable.ic_home_fram_green, R.drawable.ic_home_farm_gray},//我的农场
            {R.drawable.ic_home_my_green, R.drawable.ic_home_my_gray}};//我的

    /**
     * Fragments already added to the container, keyed by tab id; showFragment fills it lazily so
     * each fragment is added once and afterwards only shown or hidden.
     */
    private HashMap<Integer, Fragment> fragmentMap = new HashMap<>();
    private BenefitFragment benefitFragment = new BenefitFragment();
    private HomeFragment homeFragment = new HomeFragment();
    private MyFragment myFragment = new MyFragment();
    private FarmFragment farmFragment = new FarmFragment();
    /**
     * -1 means no tab is shown yet, so the first showFragment(0, ...) call is never skipped by the
     * same-tab check.
     */
    private int currentTab = -1;

    public AppBroadcastReceiver appBroadcastReceiver;
    /**
     * Time of the last back press that showed the exit toast; it starts at 0, so the first press
     * always shows the toast.
     */
    private long exitTime;

    public AMapLocationClient mLocationClient = null;
    @Override
    protected void onRealCreate(Bundle savedInstanceState) {
        // initView must run before showFragment, because showFragment indexes the menu arrays that
        // initView fills.
        super.onRealCreate(savedInstanceState);
        setBodyView(R.layout.activity_main);
        initView();
        showFragment(0, homeFragment);

        // The step service starts only when the stored flag (default true) is set and a user is
        // present.
        isSetup = XmlStorage.getInstance(this).getBValue("isSetup", true);
        if (isSetup && userInfo!=null)
            setupService();

        // Each registered action is dispatched in onReceiverListener: switch to tab 1, refresh the
        // home fragment, or open the messages screen.
        appBroadcastReceiver = new AppBroadcastReceiver(this, onReceiverListener);
        appBroadcastReceiver.addAction("com.lordalia.dd.AppBroadcastReceiver.ACTION_CHANGE_LABEL");
        appBroadcastReceiver.addAction("com.lordalia.dd.AppBroadcastReceiver.ACTION_CHANGE_TREE_REFRESH");
        appBroadcastReceiver.addAction("com.lordalia.dd.AppBroadcastReceiver.ACTION_PUSH");
        appBroadcastReceiver.registerReceiver();

        mLocationClient = new AMapLocationClient(getApplicationContext());
        mLocationClient.setLocationListener(mAMapLocationListener);

        // Both dialogs exist before checkVersion sends its request, since onResponse uses dialog
        // when the reply arrives.
        dialog = new CheckVersionDialog();
        downloadingDialog = new DownloadingDialog(this, this);

        requestPermission();
        checkLocalityApk();
        checkPush();
        checkVersion();
    }

    // 开启计步
    private boolean isConnected;
    /**
     * Set in onServiceConnected; it stays null until the step service is bound.
     */
    private ISportStepInterface iSportStepInterface;
    private boolean isSetup;
    /**
     * Handle of the one-minute step poll, kept so a reconnect or onDestroy can cancel it.
     */
    private Disposable disposable;
    private int mStepSum;
    /**
     * Filled by onResponse from the version-check reply; requestPermissionDownload reads its url,
     * so it can only run after that reply.
     */
    private CheckVersionBean checkVersionBean;

    /**
     * The service is both started and bound; isConnected keeps the bindService result so onDestroy
     * unbinds only after a successful bind.
     */
    private void setupService() {
        TodayStepManager.startTodayStepService(getApplication());
        Intent intent = new Intent(this, TodayStepService.class);
        this.startService(intent);
        isConnected = bindService(intent, conn, Context.BIND_AUTO_CREATE);
    }

    private ServiceConnection conn = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            iSportStepInterface = ISportStepInterface.Stub.asInterface(service);
            try {
                // A new connection cancels any earlier timer so that only one step poll runs at a
                // time.
                if (disposable != null && !disposable.isDisposed())
                    disposable.dispose();
                // interval(0, 1, MINUTES) fires at once and then every minute; observeOn puts the
                // step read and the upload on the main thread.
                disposable = Observable.interval(0, 1, TimeUnit.MINUTES)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<Long>() {
                            @Override
                            public void accept(Long aLong) throws Exception {
                                // If this remote read throws, RxJava disposes the subscription and
                                // the error consumer only logs it, so uploads stop until the
                                // service connects again.
                                mStepSum = iSportStepInterface.getCurrentTimeSportStep();
                                LogUtil.e("计步:" + mStepSum);
                                pullStepData();
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                throwable.printStackTrace();
                            }
                        });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    private Call<ResponseBody> pullSCall;
    /**
     * Builds {uid, token, step}, or only {step} when no user is set, serialises it to JSON,
     * encrypts it and sends it; the reply goes to onResponse, which acts only on checkCall.
     */
    private void pullStepData() {
        Map<String, Object> datas = new HashMap<>();
        if (userInfo != null) {
            datas.put("uid", userInfo.user_id);
            datas.put("token", userInfo.token);
        }
        datas.put("step", mStepSum);
        LogUtil.e("上传步数：" + datas.toString());
        String content = new Gson().toJson(datas);
        content = EncryptUtil.encryptDD(content);

        Call<ResponseBody> call = url.meStep(content);
        pullSCall = call;
        requestCall(call);
    }

    private AppBroadcastReceiver.OnReceiverListener onReceiverListener = new AppBroadcastReceiver.OnReceiverListener() {
        @Override
        public void onReceive(Intent intent) {
            LogUtil.d("-----onReceiver：" + intent.getAction());
            // ACTION_CHANGE_LABEL selects the same tab as tapping layout_shop.
            if ("com.lordalia.dd.AppBroadcastReceiver.ACTION_CHANGE_LABEL".equals(intent.getAction())) {
                showFragment(1, benefitFragment);
            } else if ("com.lordalia.dd.AppBroadcastReceiver.ACTION_CHANGE_TREE_REFRESH".equals(intent.getAction())) {
                homeFragment.initialize();
            } else if ("com.lordalia.dd.AppBroadcastReceiver.ACTION_PUSH".equals(intent.getAction())) {
                LogUtil.d("AAA推送");
                // The messages screen opens only when App.isLogin accepts the current login state.
                if (App.isLogin(getApplicationContext(), getSupportFragmentManager())) {
                    LogUtil.e("BBB");
                    startActivity(new Intent(getApplicationContext(), MyMegActivity.class));
                }
            }
        }
    };

    /**
     * Sends the app's version name under the key "code"; the call is kept in checkCall so
     * onResponse can pick out this reply by reference.
     */
    private void checkVersion() {
        Map<String, Object> pramas = new HashMap<>();
        pramas.put("code", CommonUtil.getAppVersionName(this));
        LogUtil.e(pramas.toString());
        String content = new Gson().toJson(pramas);
        content = EncryptUtil.encryptDD(content);
        Call<ResponseBody> call = url.checkVersion(content);
        checkCall = call;
        requestCall(call);
    }

    private void checkPush() {
        if(!NotificationUtils.isNotifyPermissionOpen(this)){
            // The dialog cannot be dismissed by back or an outside tap; "否" only closes it.
            new AlertDialog.Builder(this)
                    .setCancelable(false)
                    .setMessage("通知权限未打开，是否前去打开？")
                    .setPositiveButton("是", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            NotificationUtils.openNotifyPermissionSetting(HomePageActivity3.this);
                        }
                    })
                    .setNegativeButton("否", null)
                    .show();
        }
    }

    /**
     * closeDownload saves the apk path before installing, so on the next start the old installer
     * file is deleted; an empty path or a missing file is skipped.
     */
    private void checkLocalityApk() {
        String apkpath = XmlStorage.getInstance(this).getSValue("download_apk_path", "");
        if (!TextUtils.isEmpty(apkpath)) {
            File file = new File(apkpath);
            if (file.exists()) {
                LogUtil.e("删除：" + apkpath);
                FileUtil.deleteFile(file);
            }
        }
    }

    private void initView() {
        menuTextViews[0] = findViewById(R.id.tv_home);
        menuTextViews[1] = findViewById(R.id.tv_shop);
        menuTextViews[2] = findViewById(R.id.tv_benefit);
        menuTextViews[3] = findViewById(R.id.tv_my);
        menuLayout[0] = findViewById(R.id.layout_home);
        menuLayout[1] = findViewById(R.id.layout_shop);
        menuLayout[2] = findViewById(R.id.layout_farm);
        menuLayout[3] = findViewById(R.id.layout_my);
        menuImageView[0] = findViewById(R.id.iv_home);
        menuImageView[1] = findViewById(R.id.iv_shop);
        menuImageView[2] = findViewById(R.id.iv_farm);
        menuImageView[3] = findViewById(R.id.iv_my);

        // All four layouts share one listener, which picks the tab from the view id.
        menuLayout[0].setOnClickListener(onClickListener);
        menuLayout[1].setOnClickListener(onClickListener);
        menuLayout[2].setOnClickListener(onClickListener);
        menuLayout[3].setOnClickListener(onClickListener);

        fr = XmlStorage.getInstance(this).getIValue("xyDialog", -1);
    }


    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // Ids map to tabs 0 home, 1 benefitFragment, 2 farmFragment, 3 myFragment; tab 1
                // is also reached by ACTION_CHANGE_LABEL.
                case R.id.layout_home:
                    showFragment(0, homeFragment);
                    break;
                case R.id.layout_shop:
                    showFragment(1, benefitFragment);
                    break;
                case R.id.layout_farm:
                    showFragment(2, farmFragment);
                    break;
                case R.id.layout_my:
                    showFragment(3, myFragment);
                    break;
            }
        }
    };

    /**
     * Re-selecting the current tab does nothing. The fragment argument is used only the first time
     * a tab is shown, when it is added and stored in fragmentMap. Example: tab 0 adds
     * homeFragment; tab 2 adds farmFragment, hides home and shows farm; tab 0 again adds nothing,
     * shows home and hides farm.
     */
    private <T extends Fragment> void showFragment(int tabId, T fragment) {
        if (currentTab == tabId)
            return;

        currentTab = tabId;
        // Every tab is reset to its gray icon (column 1) and gray text, then only the current tab
        // gets the green icon (column 0) and accent text.
        for (int i = 0; i < menuIcons.length; i++) {
            menuImageView[i].setImageResource(menuIcons[i][1]);
            menuTextViews[i].setTextColor(getResources().getColor(R.color.gray4));
        }
        menuTextViews[currentTab].setTextColor(getResources().getColor(R.color.colorAccent));
        menuImageView[currentTab].setImageResource(menuIcons[currentTab][0]);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        Fragment temp = fragmentMap.get(currentTab);
        if (temp == null) {
            transaction.add(R.id.home_frameLayout, fragment);
            fragmentMap.put(currentTab, fragment);
        }

        // Every stored fragment is visited, so exactly the current tab's fragment ends up visible
        // in one transaction.
        for (Map.Entry entry : fragmentMap.entrySet()) {
            System.out.println("Key = " + entry.getKey() + ", Value = " + entry.getValue());
            int key = (int) entry.getKey();
            Fragment fragment1 = (Fragment) entry.getValue();
            if (key == currentTab)
                transaction.show(fragment1);
            else
                transaction.hide(fragment1);
        }

        transaction.commit();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            if (System.currentTimeMillis() - exitTime > 3000) {
                CommonUtil.showToast(this, "再按一次退出程序");
                exitTime = System.currentTimeMillis();
            } else {
                finish();
            }
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    private int fr = -1;

    // 获取权限
    String permissionArr[] = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION};

    //定位
    AMapLocationListener mAMapLocationListener = new AMapLocationListener() {
        // An error code of 0 means success; after the first good fix, location and assistant
        // location stop, and the coordinates are stored as strings under "latitude" and
        // "longitude" for other screens to read.
        @Override
        public void onLocationChanged(AMapLocation aMapLocation) {
            if (aMapLocation != null) {
                if (aMapLocation.getErrorCode() == 0) {
                    LogUtil.d("getLatitude:" + aMapLocation.getLatitude());
                    LogUtil.d("getLongitude:" + aMapLocation.getLongitude());

                    String latitude = aMapLocation.getLatitude() + "";
                    String longitude = aMapLocation.getLongitude() + "";
                    mLocationClient.stopLocation();
                    mLocationClient.stopAssistantLocation();

                    XmlStorage.getInstance(getApplicationContext()).setValue("latitude", latitude);
                    XmlStorage.getInstance(getApplicationContext()).setValue("longitude", longitude);
                } else {
                    //定位失败
                    LogUtil.e("location Error, ErrCode:"
                            + aMapLocation.getErrorCode() + ", errInfo:"
                            + aMapLocation.getErrorInfo());
                }
            }
        }
    };

    /**
     * Location starts only once permissions are granted or no runtime request is needed; on
     * refusal the user is sent to settings and location is not started from here.
     */
    private void requestPermission() {
        if (KbPermissionUtils.needRequestPermission()) {
            KbPermission permission = KbPermission.with(HomePageActivity3.this)
                    .requestCode(999)
                    .permission(permissionArr)
                    .callBack(new KbPermissionListener() {
                        @Override
                        public void onPermit(int requestCode, String... permission) {
                            // 权限申请成功回调。
                            mLocationClient.startLocation();
                        }

                        @Override
                        public void onCancel(int requestCode, String... permission) {
                            // 权限申请失败回调。
                            KbPermissionUtils.goSetting(HomePageActivity3.this);
                        }
                    });
            permission.send();
        } else {
            mLocationClient.startLocation();
        }
    }

    String permissionArrDownload[] = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE};

    /**
     * downloadInfo is looked up from the update url before asking for permission, so
     * openDownloadDialog has it ready. The listener is added before the download starts so that
     * its first callbacks reach the progress dialog.
     */
    private void requestPermissionDownload() {
        downloadInfo = DownloadManger.getInstance().get(checkVersionBean.url);
        if (KbPermissionUtils.needRequestPermission()) {
            KbPermission permission = KbPermission.with(HomePageActivity3.this)
                    .requestCode(999)
                    .permission(permissionArrDownload)
                    .callBack(new KbPermissionListener() {
                        @Override
                        public void onPermit(int requestCode, String... permission) {
                            // 权限申请成功回调。
                            DownloadManger.getInstance().addDownloadListener(downloadListener);
                            openDownloadDialog();
                        }

                        @Override
                        public void onCancel(int requestCode, String... permission) {
                            // 权限申请失败回调。
                            KbPermissionUtils.goSetting(HomePageActivity3.this);
                        }
                    });
            permission.send();
        } else {
            DownloadManger.getInstance().addDownloadListener(downloadListener);
            openDownloadDialog();
        }
    }

    /**
     * Results must be forwarded to KbPermission, or the onPermit and onCancel callbacks set up in
     * requestPermission and requestPermissionDownload never run.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        KbPermission.onRequestPermissionResult(requestCode, permissions, grantResults);
    }

    private Call<ResponseBody> checkCall;
    private InitialDialog initialDialog;

    @Override
    protected void onResponse(Call call, final String json, String url) {
        super.onResponse(call, json, url);
        CommonUtil.closeProgressDialog();
        if (call == checkCall) {
            Gson gson = new Gson();
            checkVersionBean = gson.fromJson(json, new TypeToken<CheckVersionBean>() {}.getType());
            if (checkVersionBean.is_update == 1) {//检测到有新版本
                if (checkVersionBean.is_force == 0) {//非强制更新
                    String versionCode = XmlStorage.getInstance(getApplicationContext()).getSValue("versionCode", "");
                    if (TextUtils.isEmpty(versionCode) || !versionCode.equals(checkVersionBean.version)) {
                        XmlStorage.getInstance(getApplicationContext()).setValue("versionCode", checkVersionBean.version);
                    } else
                        return;
                }
                dialog.setContent(checkVersionBean);
                dialog.setOnClickListener(new CheckVersionDialog.OnClickListener() {
                    @Override
                    public void onUpdate() {
                        requestPermissionDownload();
                    }
                });
                dialog.show(getSupportFragmentManager(), "DIALOG");
            }
        }
    }

    private DownloadingDialog downloadingDialog;
    private CheckVersionDialog dialog;
    private DownloadManger.DownloadInfo downloadInfo;

    /**
     * The download starts first, then the version dialog gives way to the progress dialog.
     */
    private void openDownloadDialog() {
        LogUtil.e("AAA----------------------START");
        DownloadManger.getInstance().start(downloadInfo);
        dialog.dismiss();
        if (downloadingDialog != null)
            downloadingDialog.show();
    }

    /**
     * onStart sets the dialog maximum to the total length, and onDownload then sets the progress
     * against that maximum.
     */
    private DownloadListener downloadListener = new DownloadListener() {
        @Override
        public void onDownload(DownloadManger.DownloadInfo downloadInfo) {
            super.onDownload(downloadInfo);
            downloadingDialog.setProgress(downloadInfo.getProgress());
        }

        @Override
        public void onError(DownloadManger.DownloadInfo downloadInfo, Exception e) {
            // Error and completion handlers post their dialog work through runOnUiThread before
            // touching views.
            super.onError(downloadInfo, e);
            LogUtil.e("onError:" + e.getLocalizedMessage());
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    downloadingDialog.dismiss();
                    ToastUtil.show("下载失败", HomePageActivity3.this);
                }
            });
        }

        @Override
        public void onStart(DownloadManger.DownloadInfo downloadInfo) {
            super.onStart(downloadInfo);
            LogUtil.e("onStart：" + downloadInfo.getTotalLength());
            downloadingDialog.setMax(downloadInfo.getTotalLength());
        }

        @Override
        public void onStop(DownloadManger.DownloadInfo downloadInfo) {
            super.onStop(downloadInfo);
            LogUtil.e("onPause");
        }

        @Override
        public void onComplete(DownloadManger.DownloadInfo downloadInfo) {
            super.onComplete(downloadInfo);
            LogUtil.e("onComplete：" + downloadInfo.getFileLocalPath());
            closeDownload(downloadInfo.getFileLocalPath());
        }
    };

    /**
     * The stored path is what checkLocalityApk deletes on the next launch; when the file is
     * missing, nothing is stored and no install runs.
     */
    private void closeDownload(final String fileName) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                downloadingDialog.dismiss();
                File file = new File(fileName);
                if (file.exists()) {
                    LogUtil.e("安装");
                    XmlStorage.getInstance(HomePageActivity3.this).setValue("download_apk_path", downloadInfo.getFileLocalPath());
                    Utils.installApk(file, HomePageActivity3.this);
                } else
                    LogUtil.e("为空");
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Teardown mirrors onRealCreate. Removing the listener keeps download callbacks from
        // reaching this activity's dialogs after it is gone.
        appBroadcastReceiver.unregisterReceiver();
        if (mLocationClient != null) {
            mLocationClient.stopLocation();
            mLocationClient.onDestroy();
        }
        // Unbinding only when the bind succeeded, and then clearing the flag, means a second call
        // cannot unbind twice.
        if (isConnected) {
            unbindService(conn);
            isConnected = false;
        }
        if (disposable != null && !disposable.isDisposed())
            disposable.dispose();
        DownloadManger.getInstance().delDownloadListener(downloadListener);
        super.onDestroy();
    }
}
