/*
 * Bottom-sheet DialogFragment for acting on another user's comment: reply, report and cancel.
 * setShowReply decides whether reply is offered, and it is read once in onCreateDialog. Reply and
 * report only call the listener and never dismiss, so the caller must close the sheet; cancel only
 * dismisses.
 */
package com.lordalia.dd.view.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.lordalia.dd.R;

/**
 * Bottom sheet for someone else's comment: 回复 (only when setShowReply(true)) and 举报 report to
 * the listener, which closes the sheet; 取消 closes it.
 */
public class CommentOptionDialog extends DialogFragment {
    private Dialog dialog;
    private View view;
    /**
     * Defaults to true, so reply shows unless setShowReply(false) is called before the dialog is
     * built. Later calls have no effect on a dialog already built.
     */
    private boolean showReply = true;
    private OnClickListener onClickListener;

    /**
     * Must be called before show.
     */
    public void setShowReply(boolean showReply) {
        this.showReply = showReply;
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        dialog = new Dialog(getContext());
        view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_comment_option, null);
        dialog.setContentView(view);
        setStyle(dialog.getWindow());
        View tvReply = view.findViewById(R.id.tv_reply);
        // GONE takes the hidden reply row out of the layout, so report moves up into its place.
        tvReply.setVisibility(showReply ? View.VISIBLE : View.GONE);
        tvReply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickListener != null) {
                    // No dismiss here; without the caller dismissing, the sheet stays open after
                    // reply.
                    onClickListener.reply();
                }
            }
        });
        view.findViewById(R.id.tv_report).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickListener != null) {
                    // Report also leaves the sheet open for the caller to close.
                    onClickListener.onReport();
                }
            }
        });
        // Cancel is the only button that closes the sheet itself.
        view.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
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
        window.setGravity(Gravity.BOTTOM);
    }

    public interface OnClickListener {
        void reply();

        void onReport();
    }
}
