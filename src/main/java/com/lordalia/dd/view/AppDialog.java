package com.lordalia.dd.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lordalia.dd.R;

/**
 * Centered dialog frame with a body area and up to two buttons below it. Subclasses put their
 * content into the body; each button dismisses the dialog and then runs its own listener.
 */
public class AppDialog extends Dialog {

    private FrameLayout bodyLayout;
    private TextView btnLeft;
    private TextView btnRight;

    public AppDialog(Context context) {
        super(context, R.style.WhiteDialog);
        setContentView(R.layout.dialog_app);
        bodyLayout = findViewById(R.id.layout_dialog_body);
        btnLeft = findViewById(R.id.btn_dialog_left);
        btnRight = findViewById(R.id.btn_dialog_right);
    }

    /**
     * Replaces whatever the body held before.
     */
    protected void setBody(View view) {
        bodyLayout.removeAllViews();
        bodyLayout.addView(view);
    }

    public void setLeftItem(ButtonItem item) {
        setItem(btnLeft, item);
    }

    public void setRightItem(ButtonItem item) {
        setItem(btnRight, item);
    }

    private void setItem(TextView button, final ButtonItem item) {
        button.setVisibility(View.VISIBLE);
        button.setText(item.text);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (item.onClickListener != null) {
                    item.onClickListener.onClick(v);
                }
            }
        });
    }

    @Override
    public void show() {
        super.show();
        Window window = getWindow();
        // 80% of the screen width, as tall as the content.
        window.setLayout((int) (getContext().getResources().getDisplayMetrics().widthPixels * 0.8f),
                ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * A button's text and its action. Without a listener the button only closes the dialog.
     */
    public static class ButtonItem {
        public String text;
        public View.OnClickListener onClickListener;

        public ButtonItem(String text) {
            this(text, null);
        }

        public ButtonItem(String text, View.OnClickListener onClickListener) {
            this.text = text;
            this.onClickListener = onClickListener;
        }
    }
}
