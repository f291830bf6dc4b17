/*
 * DialogFragment that offers an app update from a CheckVersionBean. setContent must supply the
 * bean before show, because onCreateDialog reads it at once to fill the version, size and notes.
 * is_force decides whether the close button and cancelling exist. The update button only calls the
 * listener; dismissal is left to the caller.
 */
package com.lordalia.dd.view.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.lordalia.dd.R;
import com.lordalia.dd.bean.CheckVersionBean;

/**
 * New-version prompt built from a CheckVersionBean: version, size and notes, with 立即更新 and
 * 以后再说. A forced update (is_force 1) has no 以后再说 and cannot be cancelled. Update only
 * reports onUpdate; the caller dismisses when the download starts.
 */
public class CheckVersionDialog extends DialogFragment {
    private Dialog dialog;
    private View view;
    /**
     * Read only in onCreateDialog and dereferenced there without a check, so it must be non-null
     * when the dialog is built.
     */
    private CheckVersionBean bean;
    private OnClickListener onClickListener;

    /**
     * Must be called before show, since the views are filled when the dialog is built.
     */
    public void setContent(CheckVersionBean bean) {
        this.bean = bean;
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        dialog = new Dialog(getContext());
        view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_check_version, null);
        dialog.setContentView(view);
        setStyle(dialog.getWindow());
        TextView tvVersion = view.findViewById(R.id.tv_version);
        TextView tvSize = view.findViewById(R.id.tv_size);
        TextView tvContent = view.findViewById(R.id.tv_content);
        TextView btnClose = view.findViewById(R.id.btn_close);
        // The version is shown as given after a "V" prefix, and the size is shown unformatted.
        tvVersion.setText("发现新版本 V" + bean.version);
        tvSize.setText("大小：" + bean.app_byte);
        tvContent.setText(bean.content);
        // Only the exact value 1 forces the update; 0 or any other value leaves it optional.
        boolean force = bean.is_force == 1;
        btnClose.setVisibility(force ? View.GONE : View.VISIBLE);
        // A forced dialog ignores back presses and outside taps, and the close button is gone, so
        // the update button is the only way out.
        setCancelable(!force);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        view.findViewById(R.id.btn_update).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickListener != null) {
                    // The dialog stays open so the caller can keep it up until the download
                    // starts.
                    onClickListener.onUpdate();
                }
            }
        });
        return dialog;
    }

    /**
     * 设置dialog样式
     */
    private void setStyle(Window window) {
        window.setWindowAnimations(R.style.MyDialogAnimation);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Callback for the update button; the close button reports nothing.
     */
    public interface OnClickListener {
        void onUpdate();
    }
}
