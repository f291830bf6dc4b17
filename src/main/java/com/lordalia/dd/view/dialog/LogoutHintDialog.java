/*
 * Full-screen logout confirmation. Tapping tv_logout writes null under the "user" key through
 * XmlStorage, announces the logout with a LocalBroadcastManager broadcast and closes the dialog;
 * tv_close just closes it.
 */
package com.lordalia.dd.view.dialog;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.lordalia.dd.R;
import com.lordalia.dd.utils.XmlStorage;
import com.lordalia.helpterlib.CommonUtil;
import com.lordalia.helpterlib.LogUtil;

public class LogoutHintDialog extends DialogFragment {
    private Dialog dialog;
    private View view;


    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        dialog = new Dialog(getContext());
        view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_logout_hint, null);
        dialog.setContentView(view);
        setStyle(dialog.getWindow());
        view.findViewById(R.id.tv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        view.findViewById(R.id.tv_logout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The stored user is replaced before the broadcast goes out, so the write has
                // already been issued when receivers run.
                XmlStorage.beanToJsonWriteShare(getContext(), "user",null);
                // 发送自定义广播
                    Intent intent = new Intent("com.lordalia.dd.AppBroadcastReceiver.ACTION_ACCORD_LOGOUT");
                    // A local broadcast reaches only receivers registered with
                    // LocalBroadcastManager in this process, and among them only those listening
                    // for this exact action string.
                    LocalBroadcastManager
                            .getInstance(getContext())
                            .sendBroadcast(intent);
                LogUtil.e("发送:sendBroadcast");
                // Dismissed last, after the broadcast has been queued.
                dialog.dismiss();
            }
        });
        return dialog;
    }


    /**
     * 设置dialog样式
     */
    private void setStyle(Window window) {
        // 设置Dialog的动画和背景
        window.setWindowAnimations(R.style.MyDialogAnimation);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The same full-screen transparent styling as the login hint dialog: the window fills the
        // screen and the default frame is removed.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        CommonUtil.setStatusBarTransparent(window);
    }
}
