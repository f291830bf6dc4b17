package com.lordalia.dd.view.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.view.Gravity;
import android.view.WindowManager;

import com.lordalia.dd.R;

/**
 * Bottom input sheet. The caller gives it its view (a text box and a send button) with setView
 * and decides what send does; blank text is not sent there. The sheet spans the width and opens
 * with the keyboard up.
 */
public class CommentAlertDialog extends AlertDialog {

    public CommentAlertDialog(Context context) {
        super(context, R.style.WhiteDialog);
    }

    @Override
    public void show() {
        super.show();
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        attributes.gravity = Gravity.BOTTOM;
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(attributes);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }
}
