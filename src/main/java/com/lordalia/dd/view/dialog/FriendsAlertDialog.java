/*
 * Shows a bottom-anchored, full-width sheet with a user's photo and name and an editable message
 * that starts as 我是 followed by the stored user's nickname. The constructor inflates the layout
 * and passes it to the overridden setView, which binds the views and pre-fills the message.
 * setContent then fills in the photo and name and attaches the button handlers, so the buttons do
 * nothing until it has been called. Pressing send hands the trimmed message to the listener and
 * leaves the dialog open.
 */
package com.lordalia.dd.view.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lordalia.dd.R;
import com.lordalia.dd.bean.UserInfo;
import com.lordalia.dd.utils.XmlStorage;

public class FriendsAlertDialog extends AlertDialog {

    ImageView btnCancel;
    TextView tvHint;
    TextView tvLine;
    SimpleDraweeView ivUserPhoto;
    TextView tvUserName;
    TextView tvUserHint;
    TextView btnSend;
    EditText etContext;
    private View view;
    private OnClickListener onClickListener;
    /**
     * Read from XmlStorage under the key user when the instance is created; setView reads its
     * nickname, so the user has to be stored before construction.
     */
    private UserInfo userInfo = XmlStorage.beanFromJson(getContext(), "user", UserInfo.class);
    private String name;
    private String avatar;

    public FriendsAlertDialog(Context context) {
        super(context, R.style.WhiteDialog);
        View view = View.inflate(context, R.layout.dialog_friends_apply, null);
        setView(view);
    }


    @Override
    public void setView(View view) {
        super.setView(view);
        btnCancel = view.findViewById(R.id.btn_cancel);
        tvHint = view.findViewById(R.id.tv_hint);
        tvLine = view.findViewById(R.id.tv_line);
        ivUserPhoto = view.findViewById(R.id.iv_user_photo);
        tvUserName = view.findViewById(R.id.tv_user_name);
        tvUserHint = view.findViewById(R.id.tv_user_hint);
        btnSend = view.findViewById(R.id.btn_send);
        etContext = view.findViewById(R.id.et_context);
        etContext.setText("我是" + userInfo.nickname);
        // Puts the cursor after the prefilled text, so typing appends to it; for example, a
        // 6-character prefill places the cursor at index 6.
        etContext.setSelection(etContext.getText().toString().length());

    }

    @Override
    public void show() {
        super.show();
        // Anchors the window to the bottom edge at full screen width and the height of its
        // content.
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        attributes.gravity = Gravity.BOTTOM;
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(attributes);

    }

    public void setContent(String name, String avatar) {
        this.name = name;
        this.avatar = avatar;
        //更新界面
        if (!TextUtils.isEmpty(this.avatar)) {
            Uri uri = Uri.parse(this.avatar);
            ivUserPhoto.setImageURI(uri);
        } else {
            ivUserPhoto.setImageResource(R.drawable.ic_user_photo);
        }
        tvUserName.setText(this.name);

        // Handlers are attached here rather than in setView, so calling setContent again simply
        // replaces them.
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Send does not dismiss the dialog; the listener receives the trimmed text and
                // decides what happens next.
                if (onClickListener != null) {
                    onClickListener.onComplete(etContext.getText().toString().trim());
                }
            }
        });
    }


    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public interface OnClickListener {
        void onComplete(String context);
    }

}
