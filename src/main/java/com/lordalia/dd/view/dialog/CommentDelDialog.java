/*
 * Bottom-sheet DialogFragment with delete and cancel for one's own comment. Delete calls onDel and
 * then dismisses; cancel only dismisses. The window is styled by setStyle to full width at the
 * bottom of the screen.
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
 * Bottom sheet for one's own comment: 删除 reports onDel and closes, 取消 only closes.
 */
public class CommentDelDialog extends DialogFragment {
    private Dialog dialog;
    private View view;
    /**
     * May be null; delete then only closes the sheet.
     */
    private OnClickListener onClickListener;

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        dialog = new Dialog(getContext());
        view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_comment_del, null);
        dialog.setContentView(view);
        setStyle(dialog.getWindow());
        view.findViewById(R.id.tv_del).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickListener != null) {
                    // The listener runs before dismiss, while the fragment is still attached, so
                    // it may use the fragment's context.
                    onClickListener.onDel();
                }
                dismiss();
            }
        });
        // Cancel notifies no one.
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
        // Bottom gravity plus full width and wrap height makes this a sheet along the bottom edge.
        window.setGravity(Gravity.BOTTOM);
    }

    public interface OnClickListener {
        void onDel();
    }
}
