/*
 * Confirmation dialog whose content view is wired in an overridden setView. The constructor
 * inflates the layout and passes it through that override, which binds the title, description and
 * two buttons. setContent fills the text and setOnClickListener supplies the callbacks. The
 * callbacks are read only when a button is tapped, so they can be set before or after show. show
 * stretches the window to full width and centres it.
 */
package com.lordalia.dd.view.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lordalia.dd.R;
import com.lordalia.dd.utils.OnDialogClickListener;

/**
 * Centered confirmation for an energy exchange: a title, a description and confirm / close.
 * Confirm only reports onComplete; the caller dismisses. Close dismisses and reports onClose.
 */
public class BuyGoodsAlertDialog extends AlertDialog {

    private TextView btnSure;
    private TextView btnClose;
    private TextView tvTitle;
    private TextView tvDes;
    private OnDialogClickListener onClickListener;

    public BuyGoodsAlertDialog(@NonNull Context context) {
        super(context);
        // Going through setView runs the override below, which binds the fields; setContent needs
        // those fields.
        setView(LayoutInflater.from(context).inflate(R.layout.dialog_buy_goods, null));
    }

    @Override
    public void setView(View view) {
        // Any view passed here must contain btn_sure, btn_close, tv_title and tv_des, because each
        // one is used without a null check.
        super.setView(view);
        btnSure = view.findViewById(R.id.btn_sure);
        btnClose = view.findViewById(R.id.btn_close);
        tvTitle = view.findViewById(R.id.tv_title);
        tvDes = view.findViewById(R.id.tv_des);
        btnSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickListener != null) {
                    // Confirm leaves the dialog open, so the caller chooses when to dismiss, for
                    // example after a request succeeds.
                    onClickListener.onComplete();
                }
            }
        });
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Close dismisses before notifying, so the dialog is already closing when onClose
                // runs.
                dismiss();
                if (onClickListener != null) {
                    onClickListener.onClose();
                }
            }
        });
    }

    /**
     * An empty title hides the title line.
     */
    public void setContent(String title, String des) {
        tvTitle.setText(title);
        // GONE rather than INVISIBLE removes the empty title's space from the layout. A null or ""
        // title hides it.
        tvTitle.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        // The description is set as given, with no empty check.
        tvDes.setText(des);
    }

    public void setOnClickListener(OnDialogClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    @Override
    public void show() {
        // Window attributes are changed after super.show(), once the dialog's window has been set
        // up for display.
        super.show();
        Window window = getWindow();
        // The decor's padding is cleared and its background made transparent, so the layout's own
        // background spans the full-width window.
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.gravity = Gravity.CENTER;
        window.setAttributes(lp);
        window.getDecorView().setBackgroundColor(Color.TRANSPARENT);
    }
}
