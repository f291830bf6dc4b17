/*
 * Centered, full-width dialog, built on the framework AlertDialog, that shows two formatted
 * messages with confirm and close buttons. Construction inflates the layout and binds the four
 * views. setContent formats both strings from resources and attaches the click handlers, so the
 * buttons respond only after it runs. Confirm calls OnDialogClickListener.onComplete without
 * dismissing; close dismisses.
 */
package com.lordalia.dd.view.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lordalia.dd.R;
import com.lordalia.dd.utils.OnDialogClickListener;
import com.xuexiang.xutil.resource.ResUtils;

public class WaterDialog extends AlertDialog {

    private TextView btnSure;
    private TextView btnClose;
    private TextView tvDes;
    private TextView tvTitle;
    private String des;
    private OnDialogClickListener onClickListener;

    public WaterDialog(@NonNull Context context) {
        super(context);
        setView(LayoutInflater.from(context).inflate(R.layout.dialog_water, null));
    }

    @Override
    public void setView(View view) {
        super.setView(view);
        btnSure = view.findViewById(R.id.btn_sure);
        btnClose = view.findViewById(R.id.btn_close);
        tvDes = view.findViewById(R.id.tv_des);
        // The title text goes into the view with id tv_user_energy.
        tvTitle = view.findViewById(R.id.tv_user_energy);
    }

    @Override
    public void show() {
        super.show();
        Window window = getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        // CENTER keeps the full-width window vertically centered rather than at the bottom edge.
        lp.gravity = Gravity.CENTER;
        lp.horizontalMargin = 0;
        window.setAttributes(lp);
        // A minimum width equal to the display width, with zero decor padding, makes the content
        // span the full screen width.
        window.getDecorView().setMinimumWidth(ResUtils.getResources().getDisplayMetrics().widthPixels);
        window.getDecorView().setBackgroundColor(Color.TRANSPARENT);
    }

    public void setContent(String content, String title) {
        // Each string resource acts as a format pattern with one String argument: content fills
        // tvDes, and title fills tvTitle on the next line. String.format throws if a pattern needs
        // more arguments than the one given.
        tvDes.setText(String.format(getContext().getResources().getString(R.string.water_hint), content));
        tvTitle.setText(String.format(getContext().getResources().getString(R.string.water_hint2), title));

        btnSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at click time, so it can be set before or after setContent.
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

    /**
     * Optional; with none set, confirm does nothing and the dialog stays open.
     */
    public void setOnClickListener(OnDialogClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }
}
