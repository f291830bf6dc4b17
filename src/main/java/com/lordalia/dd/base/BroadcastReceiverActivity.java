/*
 * Activity base that, during onRealCreate, registers for eight app actions and then calls the
 * onBroadcastCreate hook. Receiving ACTION_ACCORD_LOGOUT closes the activity. Any other action
 * reloads the saved user and is then forwarded to OnBroadcastReceiver. The receiver is
 * unregistered in onDestroy.
 */
package com.lordalia.dd.base;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.lordalia.dd.bean.UserInfo;
import com.lordalia.dd.utils.XmlStorage;
import com.lordalia.helpterlib.LogUtil;

public class BroadcastReceiverActivity extends BaseActivity {

    public AppBroadcastReceiver appBroadcastReceiver;

    @Override
    protected void onRealCreate(@Nullable Bundle savedInstanceState) {
        super.onRealCreate(savedInstanceState);

        // onReceiverListener is a field initializer, so it is set before onCreate runs and is
        // non-null here.
        appBroadcastReceiver = new AppBroadcastReceiver(this, onReceiverListener);
        appBroadcastReceiver.addAction(AppBroadcastReceiver.ACTION_LOGOUT);
        appBroadcastReceiver.addAction(AppBroadcastReceiver.ACTION_LOGIN);
        appBroadcastReceiver.addAction(AppBroadcastReceiver.ACTION_ACCORD_LOGOUT);
        appBroadcastReceiver.addAction(AppBroadcastReceiver.ACTION_UPDATE_CHANNEL);
        appBroadcastReceiver.addAction(AppBroadcastReceiver.ACTION_CHANGE_LABEL);
        appBroadcastReceiver.addAction(AppBroadcastReceiver.ACTION_PAY_SUCCESS);
        appBroadcastReceiver.addAction(AppBroadcastReceiver.ACTION_PAY_CANCEL);
        appBroadcastReceiver.addAction(AppBroadcastReceiver.ACTION_FRIENDS);
        appBroadcastReceiver.registerReceiver();

        onBroadcastCreate();
    }

    protected void onBroadcastCreate(){}

    @Override
    protected void onDestroy() {
        // Unregisters before the parent's teardown so that no broadcast reaches a destroyed
        // activity.
        appBroadcastReceiver.unregisterReceiver();
        super.onDestroy();
    }

    private AppBroadcastReceiver.OnReceiverListener onReceiverListener = new AppBroadcastReceiver.OnReceiverListener() {
        @Override
        public void onReceive(Intent intent) {
            LogUtil.d("-----onReceiver：" + intent.getAction());
            // Finishes without reloading the user or calling OnBroadcastReceiver.
            if (intent.getAction() == AppBroadcastReceiver.ACTION_ACCORD_LOGOUT){
                finish();
                return;
            }

            // Reloads the user first so that OnBroadcastReceiver sees login or logout changes.
            userInfo = XmlStorage.beanFromJson(getApplicationContext(), "user", UserInfo.class);

            OnBroadcastReceiver(intent.getAction());
        }
    };

    protected void OnBroadcastReceiver(String action){}

}
