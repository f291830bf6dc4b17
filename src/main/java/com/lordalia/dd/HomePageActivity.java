/*
 * Hosts the app's main screen: a four-tab bottom bar that switches between retained fragments in
 * one container, plus start-up work run once from onRealCreate. That start-up checks permissions
 * and then asks for one location fix, deletes a previously downloaded installer, offers
 * notification settings, and asks the server whether a newer version exists. When the version
 * reply offers an update, the user can download it with a progress dialog and install it, and the
 * saved file path lets the next launch remove it. A bound step-counting service reports today's
 * steps, which are encrypted and uploaded, and broadcasts can switch tabs, refresh the home
 * fragment or open the message screen.
 */
package com.lordalia.dd;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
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

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;

public class HomePageActivity extends BaseActivity {

    /**
     * Index i of these three arrays is the same bottom-bar tab, 0 to 3, matching the tab numbers
     * passed to showFragment.
     */
    private TextView[] menuTextViews = new TextView[4];
    private LinearLayout[] menuLayout = new LinearLayout[4];
    private ImageView[] menuImageView = new ImageView[4];
    /**
     * Per tab, element 0 is the selected icon and element 1 the unselected one, and showFragment
     * relies on this order.
     */
    private int[][] menuIcons = new int[][]{{R.drawable.ic_home_green, R.drawable.ic_home_gray},
            {R.drawable.ic_home_shop_green, R.drawable.ic_home_shop_gray}, {R.drawable.ic_home_fram_green, R.drawable.ic_home_farm_gray},
            {R.drawable.ic_home_my_green, R.drawable.ic_home_my_gray}};
    /**
     * Fragments already added to the container, keyed by tab number; an entry is added the first
     * time its tab is shown and then kept, so later switches only show and hide.
     */
    private HashMap<Integer, Fragment> fragmentMap = new HashMap<>();
    private BenefitFragment benefitFragment = new BenefitFragment();
    private HomeFragment homeFragment = new HomeFragment();
    private MyFragment myFragment = new MyFragment();
    private FarmFragment farmFragment = new FarmFragment();

    private InitialDialog initialDialog;
    /**
     * -1 means no tab yet, so the first showFragment call never returns early.
     */
    private int currentTab = -1;
    /**
     * Time in milliseconds of the last back press that showed the exit hint.
     */
    private long exitTime;
    public AMapLocationClient mLocationClient = null;
    /**
     * True only when bindService succeeded, so onDestroy unbinds only a real binding.
     */
    private boolean isConnected = false;
    AMapLocationListener mAMapLocationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation aMapLocation) {
            if (aMapLocation != null) {
                // An error code of 0 is taken as a successful fix; any other code is only logged.
                if (aMapLocation.getErrorCode() == 0) {
//解析定位结果
                    // 定位成功回调信息，设置相关消息
                    LogUtil.d("getLatitude:" + aMapLocation.getLatitude());
                    LogUtil.d("getLongitude:" + aMapLocation.getLongitude());
                    String latitude = aMapLocation.getLatitude()+"";
                    String longitude = aMapLocation.getLongitude()+"";
                    // Stopping after the first good fix makes this a one-shot lookup; nothing in
                    // this class restarts it.
                    mLocationClient.stopLocation();
                    mLocationClient.stopAssistantLocation();
                    // Stored as decimal strings, so readers of these keys have to parse them back
                    // to numbers.
                    XmlStorage.getInstance(getApplicationContext()).setValue("latitude",latitude);
                    XmlStorage.getInstance(getApplicationContext()).setValue("longitude",longitude);
                } else {
                    LogUtil.e( "location Error, ErrCode:"
                            + aMapLocation.getErrorCode() + ", errInfo:"
                            + aMapLocation.getErrorInfo());
                }
            }
        }
    };

    @Override
    protected void onRealCreate(@Nullable Bundle savedInstanceState) {
        super.onRealCreate(savedInstanceState);
        setBodyView(R.layout.activity_main);


        // initView has to run before showFragment, which indexes the menu arrays it fills.
        initView();
        showFragment(0, homeFragment);
        // Defaults to true when the key is absent, so the step service starts unless it was
        // switched off, and only when there is a user.
        isSetup = XmlStorage.getInstance(this).getBValue("isSetup", true);
        if (isSetup && userInfo!=null) {
            setupService();
        }
        // Each action string registered here has to match the one compared in onReceiverListener,
        // or that broadcast is never handled.
        appBroadcastReceiver=new AppBroadcastReceiver(this,onReceiverListener);
        appBroadcastReceiver.addAction("com.lordalia.dd.AppBroadcastReceiver.ACTION_CHANGE_LABEL");
        appBroadcastReceiver.addAction("com.lordalia.dd.AppBroadcastReceiver.ACTION_CHANGE_TREE_REFRESH");
        appBroadcastReceiver.addAction("com.lordalia.dd.AppBroadcastReceiver.ACTION_PUSH");
        appBroadcastReceiver.registerReceiver();

        // The location client and both dialogs are built before the checks below, because the
        // permission callback starts location and the version reply uses the dialogs.
        mLocationClient =new AMapLocationClient(this.getApplicationContext());
        mLocationClient.setLocationListener(mAMapLocationListener);
        dialog=new CheckVersionDialog();
        downloadingDialog =new DownloadingDialog(this,this);
        requestPermission();
        checkLocalityApk();
        checkPush();
        checkVersion();
    }
    private ISportStepInterface iSportStepInterface;
    private int mStepSum;
    private boolean isSetup = false;
    /**
     * Receives the step service's binder; each time a connection is made it reads the current step
     * total once and uploads it.
     */
    private ServiceConnection conn = new ServiceConnection() {
        /**
         * 在建立起于Service的连接时会调用该方法，目前Android是通过IBind机制实现与服务的连接。
         * @param name 实际所连接到的Service组件名称
         * @param service 服务的通信信道的IBind，可以通过Service访问对应服务
         */
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            iSportStepInterface = ISportStepInterface.Stub.asInterface(service);
            try{
                mStepSum = iSportStepInterface.getCurrentTimeSportStep();
                LogUtil.e("计步:" + mStepSum);
                pullStepData();
            }catch(RemoteException e){
                e.printStackTrace();
            }
        }

        /**
         * 当与Service之间的连接丢失的时候会调用该方法，
         * 这种情况经常发生在Service所在的进程崩溃或者被Kill的时候调用，
         * 此方法不会移除与Service的连接，当服务重新启动的时候仍然会调用服务
         * @param name 丢失连接的组件名称
         */
        @Override
        public void onServiceDisconnected(ComponentName name) {

        }
    };

    /**
     * Starts the service so it keeps running on its own and also binds to it; the bind result goes
     * into isConnected for onDestroy.
     */
    private void setupService() {
        TodayStepManager.startTodayStepService(getApplication());
        Intent intent = new Intent(this, TodayStepService.class);
        startService(intent);
        isConnected = bindService(intent, conn, Context.BIND_AUTO_CREATE);
    }

    private void pullStepData(){
        Map<String, Object> params = new HashMap<>();
        // Without a user, only the step count is sent and uid and token are left out.
        if (userInfo != null) {
            params.put("uid", userInfo.user_id);
            params.put("token", userInfo.token);
        }
        params.put("step", mStepSum);
        LogUtil.e("上传步数：" + mStepSum);
        // The parameter map is serialized to JSON and encrypted, and the result is the single
        // request argument, the same scheme checkVersion uses.
        String json = EncryptUtil.encryptDD(new Gson().toJson(params));
        // Keeping the Call lets onResponse recognise this reply by identity; its body is not used.
        pullSCall = url.meStep(json);
        requestCall(pullSCall);
    }


    /**
     * Each holds the latest call of its kind; onResponse compares against them with ==, so a reply
     * only matches the request object stored here.
     */
    private Call<ResponseBody> checkCall,pullSCall;
    private void checkVersion() {
        Map<String, Object> params = new HashMap<String, Object>();
        // The current version name is sent under the key code, and the reply decides whether an
        // update is offered.
        params.put("code", CommonUtil.getAppVersionName(this));
        LogUtil.e(params.toString());
        String json = EncryptUtil.encryptDD(new Gson().toJson(params));
        checkCall = url.checkVersion(json);
        requestCall(checkCall);
    }


    private void checkPush(){
        // Only when notifications are off: the non-cancellable dialog offers the system
        // notification settings, and the negative button just closes it.
        if(!NotificationUtils.isNotifyPermissionOpen(this)){
            new AlertDialog.Builder(this).setCancelable(false).setMessage("通知权限未打开，是否前去打开？")
                    .setPositiveButton("是", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    NotificationUtils.openNotifyPermissionSetting(HomePageActivity.this);
                }
            }).setNegativeButton("否",null).show();
        }
    }

    private void checkLocalityApk(){
        // Path saved by closeDownload after a finished update download; the empty default means
        // nothing to remove.
        String fileName =XmlStorage.getInstance(this).getSValue("download_apk_path", "");
        if(!TextUtils.isEmpty(fileName)){
            File file=new File(fileName);
            // The installer left by an earlier run is deleted at launch; a path whose file is
            // already gone is skipped.
            if (file.exists()){
                LogUtil.e("删除："+fileName);
                FileUtil.deleteFile(file);
            }
        }

    }


    private void initView()
    {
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

        // A stored value of 1 or more suppresses the dialog; when the key is missing, -1 comes
        // back and the non-cancellable dialog is shown.
        fr= XmlStorage.getInstance(this).getIValue("xyDialog",-1);
        if(fr<=0){
            initialDialog=new InitialDialog();
            initialDialog.setCancelable(false);
            initialDialog.show(getSupportFragmentManager(), "DIALOG");
        }

    }

    /**
     * Selects a tab: recolours the bar, adds the fragment on first use, then shows it and hides
     * each other stored fragment in one transaction. Example: a first tap on tab 2 sets every icon
     * to element 1, tab 2 to element 0, adds farmFragment to the container and stores it under 2;
     * a second tap on tab 2 returns at once. Once a tab is stored, the fragment argument is
     * ignored for it.
     */
    private <T extends Fragment> void showFragment(int tab, T fragment) {
        if (currentTab == tab) {
            return;
        }
        currentTab = tab;

        /**赋值图标和文字**/
        for (int i = 0; i < menuIcons.length; i++) {
            menuImageView[i].setImageResource(menuIcons[i][1]);
            menuTextViews[i].setTextColor(getResources().getColor(R.color.gray4));
        }
        menuTextViews[currentTab].setTextColor(getResources().getColor(R.color.colorAccent));
        menuImageView[currentTab].setImageResource(menuIcons[currentTab][0]);

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        Fragment f = fragmentMap.get(currentTab);
        // Only the first visit adds the fragment, so the same instance is never added to the
        // container twice.
        if (f == null) {
            transaction.add(R.id.home_frameLayout, fragment);
            fragmentMap.put(currentTab, fragment);
        }

        // Every stored fragment is visited, so only the current tab's one ends up visible.
        Iterator iter = fragmentMap.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry entry = (Map.Entry) iter.next();
            System.out.println("Key = " + entry.getKey() + ", Value = " + entry.getValue());
            int key = (int) entry.getKey();
            Fragment val = (Fragment) entry.getValue();
            if (key == currentTab) {
                transaction.show(val);
            } else {
                transaction.hide(val);
            }
        }
        // Allowing state loss keeps a switch made after state is saved, such as from a broadcast,
        // from throwing; such a change may not survive a restore.
        transaction.commitAllowingStateLoss();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Ignoring repeats keeps a held key from counting as the second press.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            // Two presses within 3000 ms close the screen. Example: a press at 10000 shows the
            // hint and stores 10000; a press at 12500, 2500 later, finishes; one at 13500 instead
            // would show the hint again.
            if ((System.currentTimeMillis() - exitTime) > 3000) {
                CommonUtil.showToast(this, "再按一次退出程序");
                exitTime = System.currentTimeMillis();
            } else {
                this.finish();
            }
            // Returning true consumes the back key, so the default back handling never runs for
            // it.
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }


    public AppBroadcastReceiver appBroadcastReceiver;

    private AppBroadcastReceiver.OnReceiverListener onReceiverListener = new AppBroadcastReceiver.OnReceiverListener() {
        @Override
        public void onReceive(Intent intent) {
            LogUtil.d("-----onReceiver："+intent.getAction());
            if ("com.lordalia.dd.AppBroadcastReceiver.ACTION_CHANGE_LABEL".equals(intent.getAction())) {
                // This broadcast opens tab 1, the same as tapping the shop layout.
                showFragment(1, benefitFragment);
            } else if ("com.lordalia.dd.AppBroadcastReceiver.ACTION_CHANGE_TREE_REFRESH".equals(intent.getAction())) {
                homeFragment.initialize();
            } else if ("com.lordalia.dd.AppBroadcastReceiver.ACTION_PUSH".equals(intent.getAction())) {
                LogUtil.d("AAA推送");
                // The message screen opens only if App.isLogin returns true for this context and
                // fragment manager.
                if(App.isLogin(getApplicationContext(),getSupportFragmentManager())){
                    LogUtil.e("BBB");
                    startActivity(new Intent(getApplicationContext(), MyMegActivity.class));
                }
            }
        }
    };


    /**
     * Holds the xyDialog value read in initView.
     */
    private int fr=-1;
    private View.OnClickListener onClickListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.layout_shop:
                    showFragment(1, benefitFragment);
                    break;
                case R.id.layout_farm:
                    showFragment(2, farmFragment);
                    break;
                case R.id.layout_home:
                    showFragment(0, homeFragment);
                    break;
                case R.id.layout_my:
                    showFragment(3, myFragment);
                    break;
            }
        }
    };

    /**
     * Location, storage and phone-state permissions asked for at start; being granted them starts
     * the location fix.
     */
    String[] permissionArr = new String[]{
            android.Manifest.permission.ACCESS_COARSE_LOCATION,
            android.Manifest.permission.ACCESS_FINE_LOCATION,
            android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
            android.Manifest.permission.READ_EXTERNAL_STORAGE,
            android.Manifest.permission.READ_PHONE_STATE
    };
    /**
     * Only the storage permissions, asked for before an update download.
     */
    String[] permissionArrDownload = new String[]{
            android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
            android.Manifest.permission.READ_EXTERNAL_STORAGE
    };

    private void requestPermission() {
        // When needRequestPermission is false the location fix starts at once; otherwise it waits
        // for onPermit, and a refusal sends the user to the app settings.
        if (KbPermissionUtils.needRequestPermission()) {
            KbPermission.with(this)
                    .requestCode(999)
                    .permission(permissionArr)
                    .callBack(new KbPermissionListener() {
                        @Override
                        public void onPermit(int requestCode, String... permission) {
                            mLocationClient.startLocation();
                        }

                        @Override
                        public void onCancel(int requestCode, String... permission) {
                            KbPermissionUtils.goSetting(HomePageActivity.this);
                        }
                    })
                    .send();
        }else {
            mLocationClient.startLocation();
        }
    }

    private void requestPermissionDownload() {
        // Looked up before the permission check so openDownloadDialog has the entry for the update
        // URL on both paths.
        downloadInfo = DownloadManger.getInstance().get(checkVersionBean.url);
        if (KbPermissionUtils.needRequestPermission()) {
            KbPermission.with(this)
                    .requestCode(999)
                    .permission(permissionArrDownload)
                    .callBack(new KbPermissionListener() {
                        @Override
                        public void onPermit(int requestCode, String... permission) {
                            // The listener is added before the download starts, so its first
                            // callbacks reach the progress dialog.
                            DownloadManger.getInstance().addDownloadListener(downloadListener);
                            openDownloadDialog();
                        }

                        @Override
                        public void onCancel(int requestCode, String... permission) {
                            KbPermissionUtils.goSetting(HomePageActivity.this);
                        }
                    })
                    .send();
        }else {
            DownloadManger.getInstance().addDownloadListener(downloadListener);
            openDownloadDialog();
        }
    }

    @Override
    protected void onResponse(Call call, String json, String errorMessage) {
        super.onResponse(call, json, errorMessage);
        CommonUtil.closeProgressDialog();
        if(call==checkCall){
            checkVersionBean = new Gson().fromJson(json, new TypeToken<CheckVersionBean>() {
            }.getType());
            if(checkVersionBean.is_update==1){
                // An optional update is offered once per server version: the version is
                // remembered, and the same version later returns early. Example: server 2.1 with
                // nothing stored shows the dialog and stores 2.1; the next launch with 2.1 stays
                // silent; 2.2 shows it again. A forced update skips this and always shows.
                if(checkVersionBean.is_force==0){
                    String version = XmlStorage.getInstance(getApplicationContext()).getSValue("versionCode", "");
                    if(!TextUtils.isEmpty(version) && version.equals(checkVersionBean.version)){
                        return;
                    }else{
                        XmlStorage.getInstance(getApplicationContext()).setValue("versionCode",checkVersionBean.version);
                    }
                }
                dialog.setContent(checkVersionBean);
                dialog.setOnClickListener(new CheckVersionDialog.OnClickListener() {
                    @Override
                    public void onUpdate() {
                        // Tapping update only leads to the storage permission check; the download
                        // starts from there.
                        requestPermissionDownload();
                    }
                });
                dialog.show(getSupportFragmentManager(), "DIALOG");
            }
        }else if(call==pullSCall){

        }
    }

    private CheckVersionBean checkVersionBean;
    private CheckVersionDialog dialog;
    private DownloadingDialog downloadingDialog;
    private DownloadManger.DownloadInfo downloadInfo;

    /**
     * Starts the download and swaps the version dialog for the progress dialog; progress then
     * reaches downloadListener.
     */
    private void openDownloadDialog() {
        LogUtil.e("AAA----------------------START");
        DownloadManger.getInstance().start(downloadInfo);
        dialog.dismiss();
        if(downloadingDialog!=null){
            downloadingDialog.show();
        }
    }

    private DownloadListener downloadListener = new DownloadListener() {
        @Override
        public void onDownload(DownloadManger.DownloadInfo downloadInfo) {
            super.onDownload(downloadInfo);
            downloadingDialog.setProgress(downloadInfo.getProgress());
        }

        @Override
        public void onError(DownloadManger.DownloadInfo downloadInfo, Exception e) {
            super.onError(downloadInfo, e);
            LogUtil.e("onError:"+e.getLocalizedMessage());
            // The dismiss and toast are posted with runOnUiThread, so they run on the main thread
            // whichever thread reports the error.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    downloadingDialog.dismiss();
                    ToastUtil.show("下载失败", HomePageActivity.this);
                }
            });
        }

        @Override
        public void onStart(DownloadManger.DownloadInfo downloadInfo) {
            super.onStart(downloadInfo);
            LogUtil.e("onStart："+downloadInfo.getTotalLength());
            // The total length becomes the progress maximum, so later progress values are shown
            // against it.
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
            LogUtil.e("onComplete："+downloadInfo.getFileLocalPath());
            closeDownload(downloadInfo.getFileLocalPath());
        }
    };

    /**
     * Runs on the main thread: closes the progress dialog, then installs the file if it exists.
     * The path is saved first so checkLocalityApk deletes the file on the next launch.
     */
    private void closeDownload(final String fileName) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                downloadingDialog.dismiss();
                File file=new File(fileName);
                if(file.exists()){
                    LogUtil.e("安装");
                    XmlStorage.getInstance(HomePageActivity.this).setValue("download_apk_path",downloadInfo.getFileLocalPath());
                    Utils.installApk(file,HomePageActivity.this);
                }else{
                    LogUtil.e("为空");
                }

            }
        });

    }

    @Override
    protected void onDestroy() {
        // the receiver is registered regardless of the step service binding
        if(appBroadcastReceiver!=null){
            appBroadcastReceiver.unregisterReceiver();
        }
        // unbindService throws for a connection that was never bound, hence the check; the flag is
        // cleared afterwards.
        if(isConnected){
            unbindService(conn);
            isConnected = false;
        }
        if(mLocationClient!=null){
            mLocationClient.stopLocation();
            // Stops any running fix and releases the location client.
            mLocationClient.onDestroy();
        }
        // Removes the listener from the shared download manager so it stops calling into this
        // activity once it is gone.
        DownloadManger.getInstance().delDownloadListener(downloadListener);
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the result so KbPermission can call onPermit or onCancel of the pending
        // request.
        KbPermission.onRequestPermissionResult(requestCode, permissions, grantResults);
    }
}
