/*
 * Builds a full-screen first-run dialog whose text carries two tappable labels, each opening
 * WebpageActivity with a title and a page address. onCreateDialog inflates the layout and has
 * mode9 fill the linked text into it. It then wires two buttons, attaches the view and styles the
 * window. Tapping btn stores 1 under "xyDialog" in XmlStorage before closing, while btn_back
 * closes without writing anything.
 */
package com.lordalia.dd.view.dialog;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.lordalia.dd.R;
import com.lordalia.dd.ui.WebpageActivity;
import com.lordalia.dd.utils.XmlStorage;
import com.lordalia.helpterlib.CommonUtil;

public class InitialDialog extends DialogFragment {
    private Dialog dialog;
    private View view;


    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        dialog = new Dialog(getContext());
        view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_initial, null);
        // Must run after the inflate above, because mode9 looks up R.id.text inside view.
        mode9();
        view.findViewById(R.id.btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only this path writes "xyDialog"; closing through btn_back leaves the stored
                // value untouched.
                XmlStorage.getInstance(getContext()).setValue("xyDialog", 1);
                dialog.dismiss();
            }
        });
        view.findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(view);
        // Styles the window of the same Dialog that was just filled, making it transparent and
        // full-screen.
        setStyle(dialog.getWindow());
        return dialog;
    }

    /**
     * 设置dialog样式
     */
    private void setStyle(Window window) {
        // 设置Dialog的动画和背景
        window.setWindowAnimations(R.style.MyDialogAnimation);
        // Removes the default dialog frame so only what the inflated layout draws is visible.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        CommonUtil.setStatusBarTransparent(window);
    }


    /**
     * Formats login_hint with the two labels xieyi1 and xieyi2 as its two arguments, then makes
     * each label clickable by marking its character range with its own ClickableSpan.
     */
    private void mode9() {
        String text = getResources().getString(R.string.login_hint);
        String lordalia = getResources().getString(R.string.xieyi1);
        String xieyi = getResources().getString(R.string.xieyi2);
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(String.format(text, lordalia, xieyi));
        ClickableSpan xyClick = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(getContext(), WebpageActivity.class);
                intent.putExtra("TITLE", "用户协议");
                // Both spans start WebpageActivity with the same two extras, TITLE for the header
                // text (here "user agreement") and URL for the page; only their values differ.
                intent.putExtra("URL", "http://api.farm-app.example/text/license.html");
                startActivity(intent);
            }
        };

        ClickableSpan ysClick = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(getContext(), WebpageActivity.class);
                intent.putExtra("TITLE", "隐私政策");
                intent.putExtra("URL", "http://api.farm-app.example/text/policy.html");
                startActivity(intent);
            }

        };
        // Assumes the formatted text places lordalia at index 17 with xieyi directly after it. For
        // example, a lordalia of length 6 gives spans 17–23 and 23–(23 + xieyi length).
        builder.setSpan(xyClick, 17, 17 + lordalia.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        builder.setSpan(ysClick, 17 + lordalia.length(), 17 + lordalia.length() + xieyi.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        TextView tvText = view.findViewById(R.id.text);
        tvText.setText(builder);
        // LinkMovementMethod routes touches on the TextView to its ClickableSpans; without it
        // tapping a label would do nothing.
        tvText.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
