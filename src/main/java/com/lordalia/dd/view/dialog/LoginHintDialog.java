/*
 * Full-screen prompt asking the user to log in. tv_login starts LoginActivity from the hosting
 * activity and then dismisses, while tv_close only dismisses. The view is attached and the window
 * styled before the listeners are wired.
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

import com.lordalia.dd.R;
import com.lordalia.dd.ui.LoginActivity;
import com.lordalia.helpterlib.CommonUtil;

public class LoginHintDialog extends DialogFragment {
    private Dialog dialog;
    private View view;


    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        dialog = new Dialog(getContext());
        view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_login_hint, null);
        dialog.setContentView(view);
        setStyle(dialog.getWindow());
        view.findViewById(R.id.tv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        view.findViewById(R.id.tv_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getActivity() supplies the launching context, so the fragment must still be
                // attached to its activity when the tap arrives.
                Intent intent = new Intent(getActivity(), LoginActivity.class);
                startActivity(intent);
                dismiss();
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
        // Both dimensions set to MATCH_PARENT let the layout cover the whole screen rather than
        // sitting in a default-sized dialog box.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        CommonUtil.setStatusBarTransparent(window);
    }
}
