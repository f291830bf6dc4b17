/*
 * Shows a centered invitation dialog for a friend's joint planting request, with a tree image,
 * message text and accept, reject and close controls. The constructor inflates the layout and the
 * overridden setView binds its views. setContent then fills those views and attaches the click
 * handlers. Accept and reject only forward to the caller's OnClickListener; close dismisses.
 */
package com.lordalia.dd.view.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lordalia.dd.R;

public class InviteTreeDialog extends AlertDialog {
    private TextView btnSure;
    private ImageView btnClose;
    private String des;
    private TextView tvDes,btnReject;
    private SimpleDraweeView ivTree;
    private OnClickListener onClickListener;

    public InviteTreeDialog(@NonNull Context context) {
        super(context);
        setView(LayoutInflater.from(context).inflate(R.layout.dialog_invite_tree, null));
    }

    /**
     * Called from the constructor, so every view field is bound before any other method of the
     * instance can run.
     */
    @Override
    public void setView(View view) {
        super.setView(view);
        btnSure = view.findViewById(R.id.tv_agree);
        btnClose = view.findViewById(R.id.btn_close);
        tvDes = view.findViewById(R.id.tv_meg);
        ivTree = view.findViewById(R.id.iv_tree);
        btnReject = view.findViewById(R.id.tv_reject);
    }

    @Override
    public void show() {
        // Window attributes are changed after super.show(), once the dialog window is set up, so
        // they apply to the window being shown.
        super.show();
        final WindowManager.LayoutParams params = getWindow().getAttributes();
        params.gravity = Gravity.CENTER;
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        //设置窗口高度为包裹内容
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().setAttributes(params);
    }

    /**
     * Until this runs none of the three buttons has a listener, so it must be called before the
     * user can interact; name is placed inside the invitation sentence shown in tv_meg.
     */
    public void setContent(String name, String picUrl) {
        des = "你的好友" + name + "对你发出了合种邀请";
        ivTree.setImageURI(Uri.parse(picUrl));
        tvDes.setText(des);
        // Accept does not dismiss the dialog; closing it after onComplete or onReject is left to
        // the listener.
        btnSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
        btnReject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickListener != null) {
                    onClickListener.onReject();
                }
            }
        });
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public interface OnClickListener {
        void onComplete();

        void onReject();

    }
}
