/*
 * Runs ShareSDK third-party login and sharing for one Activity. login and share look up a platform
 * by name, attach the shared platformActionListener, set the SSO flag and start the action.
 * ShareSDK then reports the outcome to that listener, which logs it and reposts it to the matching
 * OnResultListener hook on the Activity's UI thread. The activity and listener given to the
 * constructor are used by every callback, so both must be non-null before any action starts.
 */
package com.mob.lib;

import android.app.Activity;
import android.os.Handler;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import com.pridevik.lib.Logger;

import java.util.HashMap;

public class MobHelper extends Handler {

    private Activity activity;
    private OnResultListener onResultListener;


    /**
     * One listener instance serves both login and sharing, so a receiver tells results apart by
     * the platform and action arguments.
     */
    private PlatformActionListener platformActionListener = new PlatformActionListener() {

        @Override
        public void onComplete(Platform platform, int action, final HashMap<String, Object> hashMap) {
            Logger.e("-------------------------->onComplete");
            Logger.i("-------------------------->" + platform.getDb().exportData());

            // runOnUiThread delivers on the main thread, running at once if already there, so
            // OnResultListener hooks may update views.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    onResultListener.onComplete(platform, action, hashMap);
                }
            });


        }

        @Override
        public void onError(Platform platform, int action, final Throwable throwable) {
            Logger.e("-------------------------->onError");

            Logger.e("-------------------------->onError" + throwable.toString());
            Logger.e("-------------------------->onError" + throwable.getLocalizedMessage());

            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    onResultListener.onError(platform, action, throwable);
                }
            });
        }

        @Override
        public void onCancel(Platform platform, int action) {
            Logger.e("-------------------------->onCancel");

            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    onResultListener.onCancel(platform, action);
                }
            });
        }
    };


    public MobHelper(Activity activity, OnResultListener onResultListener) {
        this.activity = activity;
        this.onResultListener = onResultListener;
    }


    /**
     * Starts login: showUser(null) asks the named platform for the user's info with web
     * authorization disabled, and the outcome returns through platformActionListener.
     */
    public void login(String platName) {
        Platform plat = ShareSDK.getPlatform(platName);
        plat.setPlatformActionListener(platformActionListener);
        //关闭SSO授权 true：允许用网页授权；false：禁用网页授权
        plat.SSOSetting(false);
        plat.showUser(null);
    }

    /**
     * The subclass builds the ShareSDK parameters; sharePlat picks the target platform.
     */
    public void share(ShareParam shareParam) {
        openRealShare(shareParam.sharePlat, shareParam.getShareParams());
    }

    private void openRealShare(String getActivityPlat, Platform.ShareParams shareParams) {
        Platform plat = ShareSDK.getPlatform(getActivityPlat);
        if (plat != null) {
            plat.setPlatformActionListener(platformActionListener);
            //是否使用SSO授权
            boolean isSSOAuthValid = false;
            // Web authorization is allowed only when the platform already holds a valid
            // authorization; otherwise SSOSetting(false) turns it off.
            if (plat.isAuthValid()) {
                isSSOAuthValid = true;
            }
            //设置关闭SSO授权 true：允许用网页授权；false：禁用网页授权
            plat.SSOSetting(isSSOAuthValid);
            plat.share(shareParams);
        } else {
            // An unknown platform name is only logged, so OnResultListener receives no callback at
            // all.
            Logger.e("share为null");
        }
    }

    /**
     * A concrete class with empty hooks, so callers override only the outcomes they need.
     */
    public static class OnResultListener {
        protected void onComplete(Platform platform, int action, HashMap<String, Object> hashMap) {
        }

        protected void onError(Platform platform, int action, Throwable throwable) {
        }

        protected void onCancel(Platform platform, int action) {
        }
    }
}
