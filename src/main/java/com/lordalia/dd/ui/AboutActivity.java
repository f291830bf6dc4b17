/*
 * Shows an about screen with the app version, two links that open WebpageActivity with a title and
 * URL, and an update check. The check sends the version name, turned into JSON and passed through
 * EncryptUtil.encryptDD, via requestCall. BaseActivity hands the reply to onResponse, which parses
 * a CheckVersionBean and either shows UpdateVersionApkDialog or shows a toast. Confirming the
 * dialog runs requestPermission, which registers downloadListener on the shared DownloadManger and
 * starts the download, with progress shown in DownloadingDialog. When the download completes,
 * closeDownload saves the file path in XmlStorage and passes the file to Utils.installApk.
 */
package com.lordalia.dd.ui;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lordalia.commonlib.permissions.KbPermission;
import com.lordalia.commonlib.permissions.KbPermissionListener;
import com.lordalia.commonlib.permissions.KbPermissionUtils;
import com.lordalia.dd.R;
import com.lordalia.dd.base.BaseActivity;
import com.lordalia.dd.bean.CheckVersionBean;
import com.lordalia.dd.tools.EncryptUtil;
import com.lordalia.dd.tools.Utils;
import com.lordalia.dd.utils.DownloadListener;
import com.lordalia.dd.utils.DownloadManger;
import com.lordalia.dd.utils.XmlStorage;
import com.lordalia.dd.view.dialog.UpdateVersionApkDialog;
import com.lordalia.dd.view.dialog.DownloadingDialog;
import com.lordalia.helpterlib.CommonUtil;
import com.lordalia.helpterlib.LogUtil;
import com.lordalia.helpterlib.ToastUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;

public class AboutActivity extends BaseActivity {

    @BindView(R.id.tv_edit_name)
    TextView tvEditName;
    @BindView(R.id.btn_h5_xy)
    TextView btnH5Xy;
    @BindView(R.id.btn_h5_ys)
    TextView btnH5Ys;
    @BindView(R.id.btn_update)
    LinearLayout btnUpdate;


    private UpdateVersionApkDialog dialog;
    private CheckVersionBean checkVersionBean;
    private DownloadingDialog downloadingDialog;
    /**
     * Set in requestPermission by looking up the bean's URL, and read again in closeDownload; it
     * stays null until the user confirms an update.
     */
    private DownloadManger.DownloadInfo downloadInfo;

    /**
     * Storage permissions requested before a download, but only when KbPermissionUtils reports
     * that runtime requests are needed.
     */
    String[] permissionArr = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

    @Override
    protected void onRealCreate(@Nullable Bundle savedInstanceState) {
        super.onRealCreate(savedInstanceState);
        setTitleView("关于点点庄园");
        setBackView();
        setBodyView(R.layout.activity_about2);

        // Both dialogs are built once here and reused by every later update check, so each show
        // and dismiss call acts on these same instances.
        downloadingDialog = new DownloadingDialog(this, this);

        dialog = new UpdateVersionApkDialog(this);
        // The label shows the version name after a "V" prefix, e.g. "V   1.2.0".
        tvEditName.setText("V   " + CommonUtil.getAppVersionName(this));
    }

    @OnClick({R.id.btn_h5_xy, R.id.btn_h5_ys, R.id.btn_update})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_h5_xy:
                Intent intent = new Intent(this, WebpageActivity.class);
                intent.putExtra("TITLE", "用户协议");
                intent.putExtra("URL", "http://api.farm-app.example/text/license.html");
                startActivity(intent);
                break;
            case R.id.btn_h5_ys:
                Intent intent1 = new Intent(this, WebpageActivity.class);
                intent1.putExtra("TITLE", "隐私政策");
                intent1.putExtra("URL", "http://api.farm-app.example/text/policy.html");
                startActivity(intent1);
                break;
            case R.id.btn_update:
                // The progress dialog opened here is closed in onResponse; checkVersion only
                // queues the request.
                CommonUtil.openProgressDialog(this);
                checkVersion();
                break;
            default:
                break;
        }
    }


    /**
     * Kept so that onResponse can recognise this request's reply by reference.
     */
    private Call<ResponseBody> checkCall;

    /*检查版本号*/
    private void checkVersion() {
        Map<String, String> map = new HashMap<>();
        // The payload has one entry, the version name under "code"; version 1.2.0 becomes
        // {"code":"1.2.0"} before it is encrypted.
        map.put("code", CommonUtil.getAppVersionName(this));

        LogUtil.e(map.toString());
        String code = EncryptUtil.encryptDD(new Gson().toJson(map));

        // url is the request service inherited from BaseActivity; requestCall sends the call and
        // later delivers its result to onResponse.
        checkCall = url.checkVersion(code);
        requestCall(checkCall);
    }

    /**
     * Closes the progress dialog on every response, then acts only when the reply belongs to
     * checkCall.
     */
    @Override
    protected void onResponse(Call call, String result, String sign) {
        super.onResponse(call, result, sign);
        CommonUtil.closeProgressDialog();
        if (call == checkCall) {
            checkVersionBean = new Gson().fromJson(result, new TypeToken<CheckVersionBean>() {
            }.getType());
            // An is_update of 1 shows the update dialog with sign as its content; any other value
            // shows sign as a toast.
            if (checkVersionBean.is_update == 1) {
                dialog.setContent(sign);
                // The listener is set again on each check, so confirming the dialog starts the
                // download for the most recently parsed bean.
                dialog.setOnClickListener(new UpdateVersionApkDialog.OnClickListener() {
                    @Override
                    public void onComplete() {
                        requestPermission();

                    }
                });
                dialog.show();
            } else {
                ToastUtil.show(sign, this);
            }
        }
    }

    /**
     * Looks up the DownloadInfo before asking for permission, so openDownloadDialog, which may run
     * later from the permission callback, starts that same item.
     */
    private void requestPermission() {
        downloadInfo = DownloadManger.getInstance().get(checkVersionBean.url);
        if (KbPermissionUtils.needRequestPermission()) {
            // 999 is only the request code handed to KbPermission for this request.
            KbPermission.with(this)
                    .requestCode(999)
                    .permission(permissionArr)
                    .callBack(new KbPermissionListener() {
                        @Override
                        public void onPermit(int requestCode, String... permission) {
                            //授权成功
                            DownloadManger.getInstance().addDownloadListener(downloadListener);
                            openDownloadDialog();
                        }

                        // On denial the user is sent to the system settings screen, and no
                        // download is started.
                        @Override
                        public void onCancel(int requestCode, String... permission) {
                            //授权失败
                            KbPermissionUtils.goSetting(AboutActivity.this);
                        }
                    })
                    .send();
        } else {
            // The listener is registered before start, so early events such as onStart already
            // reach this activity.
            DownloadManger.getInstance().addDownloadListener(downloadListener);
            openDownloadDialog();
        }
    }

    /**
     * Starts the download, then replaces the confirmation dialog with the progress dialog.
     */
    private void openDownloadDialog() {
        DownloadManger.getInstance().start(downloadInfo);
        dialog.dismiss();
        downloadingDialog.show();
    }


    /**
     * onError and onComplete switch to the UI thread before touching dialogs, while onStart and
     * onDownload call downloadingDialog directly.
     */
    private DownloadListener downloadListener = new DownloadListener() {
        @Override
        public void onDownload(DownloadManger.DownloadInfo item) {
            super.onDownload(item);
            downloadingDialog.setProgress(item.getProgress());
        }

        @Override
        public void onError(DownloadManger.DownloadInfo item, Exception e) {
            super.onError(item, e);
            LogUtil.e("onError:"+e.getLocalizedMessage());
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    downloadingDialog.dismiss();
                    ToastUtil.show("下载失败", AboutActivity.this);
                }
            });
        }

        @Override
        public void onStart(DownloadManger.DownloadInfo item) {
            super.onStart(item);
            LogUtil.e("onStart：" + item.getTotalLength());
            // The total length becomes the dialog's maximum, and onDownload then feeds getProgress
            // into the same scale.
            downloadingDialog.setMax(item.getTotalLength());
        }

        @Override
        public void onStop(DownloadManger.DownloadInfo item) {
            super.onStop(item);
            LogUtil.e("onPause");

        }

        @Override
        public void onComplete(DownloadManger.DownloadInfo item) {
            super.onComplete(item);
            LogUtil.e("onComplete：" + item.getFileLocalPath());
            closeDownload(item.getFileLocalPath());
        }
    };

    /**
     * Removes the listener from the DownloadManger singleton so it no longer calls back into this
     * activity; the download itself is not stopped here.
     */
    @Override
    protected void onDestroy() {
        DownloadManger.getInstance().delDownloadListener(downloadListener);
        super.onDestroy();
    }

    /**
     * On the UI thread, if a file exists at the reported path, its path is saved and installation
     * starts; otherwise only a log line is written.
     */
    private void closeDownload(final String fileName) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                downloadingDialog.dismiss();
                File file = new File(fileName);
                if (file.exists()) {
                    LogUtil.e("安装");
                    // The saved path is read from the downloadInfo field, not from the fileName
                    // argument.
                    XmlStorage.getInstance(AboutActivity.this).setValue("download_apk_path", downloadInfo.getFileLocalPath());
                    Utils.installApk(file, AboutActivity.this);
                } else {
                    LogUtil.e("为空");
                }
            }
        });

    }
}
