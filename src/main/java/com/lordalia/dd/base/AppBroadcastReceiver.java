/*
 * Wraps a process-local LocalBroadcastManager registration for one activity. A caller builds it
 * with a listener, adds action strings to its filter, calls registerReceiver, and later calls
 * unregisterReceiver. Each matching broadcast is passed to the listener on the activity's UI
 * thread. sendAction posts an intent that carries only an action. The constants are the action
 * names that senders and receivers share, and receivers branch only on them.
 */
package com.lordalia.dd.base;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class AppBroadcastReceiver {

    public static final String ACTION_LOGIN = "com.lordalia.dd.AppBroadcastReceiver.ACTION_LOGIN";
    public static final String ACTION_LOGOUT = "com.lordalia.dd.AppBroadcastReceiver.ACTION_LOGOUT";
    public static final String ACTION_ACCORD_LOGOUT = "com.lordalia.dd.AppBroadcastReceiver.ACTION_ACCORD_LOGOUT";
    public static final String ACTION_UPDATE_CHANNEL = "com.lordalia.dd.AppBroadcastReceiver.ACTION_UPDATE_CHANNEL";
    public static final String ACTION_CHANGE_LABEL = "com.lordalia.dd.AppBroadcastReceiver.ACTION_CHANGE_LABEL";

    public static final String ACTION_PAY_SUCCESS = "com.lordalia.dd.AppBroadcastReceiver.ACTION_PAY_SUCCESS";
    public static final String ACTION_PAY_CANCEL = "com.lordalia.dd.AppBroadcastReceiver.ACTION_PAY_CANCEL";

    public static final String ACTION_UPDATE_USERINFO = "com.lordalia.dd.AppBroadcastReceiver.ACTION_UPDATE_USERINFO";
    public static final String ACTION_CHANGE_BOARD = "com.lordalia.dd.AppBroadcastReceiver.ACTION_CHANGE_BOARD";
    public static final String ACTION_FRIENDS_ENERGY = "com.lordalia.dd.AppBroadcastReceiver.ACTION_FRIENDS_ENERGY";
    public static final String ACTION_CHANGE_TREE_REFRESH = "com.lordalia.dd.AppBroadcastReceiver.ACTION_CHANGE_TREE_REFRESH";
    public static final String ACTION_FRIENDS = "com.lordalia.dd.AppBroadcastReceiver.ACTION_FRIENDS";
    public static final String ACTION_PUSH = "com.lordalia.dd.AppBroadcastReceiver.ACTION_PUSH";

    public static final String USER_INFO = "com.lordalia.dd.AppBroadcastReceiver.PAY_ACCOUNT";

    private Activity activity;
    private OnReceiverListener onReceiverListener;
    private IntentFilter filter;

    public AppBroadcastReceiver(Activity activity, OnReceiverListener onReceiverListener) {
        this.activity = activity;
        this.onReceiverListener = onReceiverListener;
        filter = new IntentFilter();
    }

    /**
     * Call this before registerReceiver so the registration covers the action.
     */
    public void addAction(String action){
        filter.addAction(action);
    }

    public void registerReceiver(){
        //注册广播
        LocalBroadcastManager.getInstance(activity).registerReceiver(broadcastReceiver, filter);
    }

    /**
     * Pair this with registerReceiver when the owner is destroyed. Until then the manager keeps a
     * reference to this receiver and, through it, to the activity and the listener.
     */
    public void unregisterReceiver(){
        //解除广播
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(broadcastReceiver);
    }

    /**
     * runOnUiThread makes sure the listener runs on the UI thread. If delivery already happens
     * there, the runnable runs at once.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, final Intent intent) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    onReceiverListener.onReceive(intent);
                }
            });
        }
    };

    public interface OnReceiverListener{
        void onReceive(Intent intent);
    }

    /**
     * The intent has no extras, so receivers can tell broadcasts apart only by their action.
     */
    public static void sendAction(Context context, String action){
        Intent intent=new Intent(action);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}
