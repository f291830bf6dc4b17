/*
 * Builds a full-screen confirmation dialog with a transparent background from a layout that has
 * two tappable views. The view with id tv_friends_no only closes the dialog, while tv_friends_yes
 * first runs the listener set through setOnClickListener and then closes it. onCreateDialog
 * inflates the layout, styles the window, and wires both views to this fragment's onClick.
 */
package com.lordalia.dd.view.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.lordalia.dd.R;
import com.lordalia.helpterlib.CommonUtil;

public class FriendsAddDialog extends DialogFragment implements View.OnClickListener {
    private ImageView ivClose;
    private TextView tvSure;
    private View view;
    private Dialog dialog;
    /**
     * Optional callback for the confirm view; when it is null, a confirm tap only dismisses the
     * dialog.
     */
    private OnClickListener onClickListener;

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        dialog = new Dialog(getContext());
        view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_friends_add, null);
        dialog.setContentView(view);
        setStyle(dialog.getWindow());
        initView();
        return dialog;
    }

    private void initView() {
        ivClose = view.findViewById(R.id.tv_friends_no);
        tvSure = view.findViewById(R.id.tv_friends_yes);
        ivClose.setOnClickListener(this);
        tvSure.setOnClickListener(this);
    }

    private void setStyle(Window dialogWindow) {
        dialogWindow.setWindowAnimations(R.style.MyDialogAnimation);
        dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Both dimensions are MATCH_PARENT, so the window covers the screen and, with the
        // transparent background, only the inflated layout's own drawing is visible.
        dialogWindow.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        CommonUtil.setStatusBarTransparent(dialogWindow);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_friends_no:
                dialog.dismiss();
                break;
            case R.id.tv_friends_yes:
                // The listener runs before dismiss, so its work starts while the dialog is still
                // on screen.
                if (onClickListener != null) {
                    onClickListener.onClick();
                }
                dialog.dismiss();
                break;
            default:
                break;

        }
    }


    /**
     * onClick reads this field at tap time, so it can be set before or after the dialog is shown.
     */
    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public interface OnClickListener {
        void onClick();
    }

}
