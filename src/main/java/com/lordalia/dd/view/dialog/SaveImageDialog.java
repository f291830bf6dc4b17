/*
 * Bottom-anchored, full-width dialog with a save button and a close button. The constructor
 * inflates the layout and hands it to the overridden setView, which finds both buttons and
 * attaches their handlers. Save only forwards to the OnDialogClickListener and does not dismiss
 * the dialog itself, while close dismisses. show adjusts the window after super.show(), so its
 * values replace those the dialog starts with.
 */
package com.lordalia.dd.view.dialog;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.lordalia.dd.R;
import com.lordalia.dd.utils.OnDialogClickListener;
import com.xuexiang.xutil.resource.ResUtils;

public class SaveImageDialog extends AlertDialog {

    private TextView tvSure;
    private TextView tvClose;

    private OnDialogClickListener onDialogClickListener;


    public SaveImageDialog(@NonNull Context context) {
        super(context);
        // Because setView is overridden, this call also binds the buttons; the layout is inflated
        // with no parent.
        setView(LayoutInflater.from(context).inflate(R.layout.dialog_save_image, null));
    }

    @Override
    public void setView(View view) {
        super.setView(view);
        // Buttons are looked up here rather than in onCreate, so they exist as soon as the
        // constructor returns.
        tvSure = view.findViewById(R.id.btn_save);
        tvClose = view.findViewById(R.id.btn_close);

        tvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at click time, so setOnDialogListener works before or after
                // show().
                if (onDialogClickListener != null) {
                    onDialogClickListener.onComplete();
                }
            }
        });
        tvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void setOnDialogListener(OnDialogClickListener onClickListener) {
        onDialogClickListener = onClickListener;
    }

    @Override
    public void show() {
        super.show();
        Window window = getWindow();
        // Clearing the decor padding, together with a minimum width equal to the display width,
        // lets the content reach both screen edges instead of sitting inside the default window
        // insets.
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.gravity = Gravity.BOTTOM;
        lp.horizontalMargin = 0;
        window.setAttributes(lp);
        window.getDecorView().setMinimumWidth(ResUtils.getResources().getDisplayMetrics().widthPixels);
        // The decor turns transparent so only the inflated layout's own background shows.
        window.getDecorView().setBackgroundColor(Color.TRANSPARENT);
    }
}
