/*
 * Centered, full-width prompt with a description text and confirm and close buttons. The
 * constructor inflates the layout into the overridden setView, which only looks up the views.
 * setContent fills the description and attaches both click handlers, so the buttons respond only
 * after it has been called. Confirm forwards to the OnClickListener without dismissing; close
 * dismisses.
 */
package com.lordalia.dd.view.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.lordalia.dd.R;

/**
 * 是否更新
 */
public class UpdateVersionApkDialog extends AlertDialog {

    private TextView btnSure;
    private TextView btnClose;
    private TextView tvDes;

    private String des;
    private UpdateVersionApkDialog.OnClickListener onClickListener;

    public UpdateVersionApkDialog(@NonNull Context context) {
        super(context);
        setView(LayoutInflater.from(context).inflate(R.layout.dialog_update_version, null));
    }

    @Override
    public void setView(View view) {
        super.setView(view);
        btnSure = view.findViewById(R.id.btn_sure);
        btnClose = view.findViewById(R.id.btn_close);
        tvDes = view.findViewById(R.id.tv_des);
    }

    @Override
    public void show() {
        super.show();
        // Attributes are changed after super.show(); the width fills the screen and the height
        // fits the content.
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.gravity = Gravity.CENTER;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(layoutParams);
    }

    /**
     * tvDes is bound in setView during construction, so this can be called before show(). Calling
     * it again replaces both click listeners.
     */
    public void setContent(String content) {
        des = content;
        tvDes.setText(des);
        btnSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The field is read at click time, so setOnClickListener may come before or after
                // setContent.
                if (onClickListener != null) {
                    onClickListener.onComplete();
                }
            }
        });
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void setOnClickListener(UpdateVersionApkDialog.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    /**
     * Fired on each confirm tap; the dialog stays open unless the implementer closes it.
     */
    public interface OnClickListener {
        void onComplete();
    }
}
