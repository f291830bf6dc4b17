/*
 * Displays a fixed layout as a full-screen dialog with a transparent background, a custom window
 * animation and a transparent status bar. It binds no views and sets no click handlers, so only
 * the dialog's default behaviour closes it.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.lordalia.dd.R;
import com.lordalia.helpterlib.CommonUtil;

public class FriendsApplySDialog extends DialogFragment {
    private View view;
    private Dialog dialog;

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        dialog = new Dialog(getContext());
        view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_friends_apply_s, null);
        dialog.setContentView(view);
        setStyle(dialog.getWindow());
        return dialog;
    }

    private void setStyle(Window dialogWindow) {
        dialogWindow.setWindowAnimations(R.style.MyDialogAnimation);
        dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Both dimensions are MATCH_PARENT, so the window covers the screen and only the inflated
        // layout's drawing is visible.
        dialogWindow.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        CommonUtil.setStatusBarTransparent(dialogWindow);
    }
}
