/*
 * Fragment base that registers for six actions during onRealCreate. The set differs from the
 * activity's: it adds ACTION_UPDATE_USERINFO, ACTION_CHANGE_BOARD and ACTION_FRIENDS_ENERGY. Every
 * received action reloads the saved user and is forwarded to OnBroadcastReceiver. The receiver is
 * unregistered in onDestroy.
 */
package com.lordalia.dd.base;

import android.content.Intent;

import com.lordalia.dd.bean.UserInfo;
import com.lordalia.dd.utils.XmlStorage;
import com.lordalia.helpterlib.LogUtil;

public class BroadcastReceiverFragment extends BaseFragment {

    public AppBroadcastReceiver appBroadcastReceiver;

    @Override
    protected void onRealCreate() {
        super.onRealCreate();

        // The host activity is used, so deliveries run on its UI thread.
        appBroadcastReceiver = new AppBroadcastReceiver(getActivity(), onReceiverListener);
        appBroadcastReceiver.addAction(AppBroadcastReceiver.ACTION_LOGOUT);
        appBroadcastReceiver.addAction(AppBroadcastReceiver.ACTION_LOGIN);
        appBroadcastReceiver.addAction(AppBroadcastReceiver.ACTION_ACCORD_LOGOUT);
        appBroadcastReceiver.addAction(AppBroadcastReceiver.ACTION_UPDATE_USERINFO);
        appBroadcastReceiver.addAction(AppBroadcastReceiver.ACTION_CHANGE_BOARD);
        appBroadcastReceiver.addAction(AppBroadcastReceiver.ACTION_FRIENDS_ENERGY);
        appBroadcastReceiver.registerReceiver();

        onBroadcastCreate();
    }

    protected void onBroadcastCreate(){}

    @Override
    public void onDestroy() {
        appBroadcastReceiver.unregisterReceiver();
        super.onDestroy();
    }

    protected void OnBroadcastReceiver(String action){}

    private AppBroadcastReceiver.OnReceiverListener onReceiverListener = new AppBroadcastReceiver.OnReceiverListener() {
        @Override
        public void onReceive(Intent intent) {
            LogUtil.d("----fragment-onReceiver：" + intent.getAction());
            // No action is special-cased here. ACTION_ACCORD_LOGOUT is forwarded like any other.
            userInfo = XmlStorage.beanFromJson(getContext(), "user", UserInfo.class);
            OnBroadcastReceiver(intent.getAction());
        }
    };

}
