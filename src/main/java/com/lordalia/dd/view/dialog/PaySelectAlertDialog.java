/*
 * Bottom-anchored payment chooser with two options, wx and ali, with payStatus holding the one
 * chosen. The constructor inflates the layout, and the overridden setView binds the views and
 * routes all four clickable views to onClick. onClick either switches the chosen option or, on
 * confirm, reports payStatus to the listener and dismisses.
 */
package com.lordalia.dd.view.dialog;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.lordalia.dd.R;
import com.xuexiang.xutil.resource.ResUtils;

public class PaySelectAlertDialog extends AlertDialog implements View.OnClickListener {
    private RelativeLayout layoutWx, layoutAli;
    private ImageView ivWx, ivAli, ivClose;
    private TextView tvSure;
    /**
     * Starts at 2, so confirming without touching either option reports 2.
     */
    private int payStatus = 2;// 1-支付宝，2-微信
    private OnClickListener onClickListener;

    public PaySelectAlertDialog(@NonNull Context context) {
        super(context);
        setView(LayoutInflater.from(context).inflate(R.layout.dialog_pay_select2, null));
    }

    @Override
    public void setView(View view) {
        super.setView(view);
        layoutWx = view.findViewById(R.id.layout_wx);
        layoutAli = view.findViewById(R.id.layout_ali);
        ivAli = view.findViewById(R.id.iv_pay_select_ali);
        ivWx = view.findViewById(R.id.iv_pay_select_wx);
        ivClose = view.findViewById(R.id.iv_close);
        tvSure = view.findViewById(R.id.tv_sure);
        layoutWx.setOnClickListener(this);
        layoutAli.setOnClickListener(this);
        ivClose.setOnClickListener(this);
        tvSure.setOnClickListener(this);
    }

    @Override
    public void show() {
        super.show();
        Window window = getWindow();
        // Removing the decor padding, matching the width and setting the minimum width to the
        // screen width in pixels together make the dialog span the full width at the bottom edge.
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.gravity = Gravity.BOTTOM;
        lp.horizontalMargin = 0;
        window.setAttributes(lp);
        window.getDecorView().setMinimumWidth(ResUtils.getResources().getDisplayMetrics().widthPixels);
        window.getDecorView().setBackgroundColor(Color.TRANSPARENT);
    }

    public interface OnClickListener {
        void onStatus(int status);
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_wx:
                // Tapping the option that is already chosen changes nothing; otherwise the value
                // and both check icons are swapped together so they stay in step.
                if (payStatus != 2) {
                    payStatus = 2;
                    ivWx.setImageResource(R.drawable.ic_select_true);
                    ivAli.setImageResource(R.drawable.ic_select_false);
                }
                break;
            case R.id.layout_ali:
                if (payStatus != 1) {
                    payStatus = 1;
                    ivAli.setImageResource(R.drawable.ic_select_true);
                    ivWx.setImageResource(R.drawable.ic_select_false);
                }
                break;
            case R.id.iv_close:
                dismiss();
                break;
            case R.id.tv_sure:
                // The choice is reported before dismiss, and the dialog closes even when no
                // listener is set.
                if (onClickListener != null) {
                    onClickListener.onStatus(payStatus);
                }
                dismiss();
                break;
        }
    }
}
