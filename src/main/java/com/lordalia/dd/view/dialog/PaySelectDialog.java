/*
 * Full-screen dialog fragment that lets the user pick one of two options and reports the choice
 * through a callback. onCreateDialog inflates the layout, styles the window and then wires the
 * views in initView. The description from setContent is read only during that wiring, so it has to
 * be set before the dialog is shown. Tapping a row updates payStatus and swaps the two check
 * icons. The confirm button passes payStatus to the listener and dismisses, while the close icon
 * dismisses without a callback.
 */
package com.lordalia.dd.view.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.lordalia.dd.R;
import com.lordalia.helpterlib.CommonUtil;

public class PaySelectDialog extends DialogFragment implements View.OnClickListener {

    /**
     * Built in onCreateDialog; every click handler that closes the dialog goes through this
     * reference.
     */
    private Dialog dialog;
    private View view;


    private RelativeLayout layoutWx;
    private RelativeLayout layoutAli;
    private ImageView ivWx;
    private ImageView ivAli;
    private TextView tvSure;
    private ImageView ivClose;
    private TextView tvDes;

    private String des;
    /**
     * Selected option: 1 after tapping the ali row, 2 after tapping the wx row. It starts at 2, so
     * confirming without touching either row reports 2.
     */
    private int payStatus = 2;
    private TextView line;

    @androidx.annotation.NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        dialog = new Dialog(getContext());
        view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_pay_select, null);
        dialog.setContentView(view);
        setStyle(dialog.getWindow());
        initView();
        return dialog;
    }

    private void initView() {
        layoutWx = view.findViewById(R.id.layout_wx);
        layoutAli = view.findViewById(R.id.layout_ali);
        ivAli = view.findViewById(R.id.iv_pay_select_ali);
        ivWx = view.findViewById(R.id.iv_pay_select_wx);
        ivClose = view.findViewById(R.id.iv_close);
        tvSure = view.findViewById(R.id.tv_sure);
        line = view.findViewById(R.id.tv_line9);
        tvDes = view.findViewById(R.id.tv_des);

        // A null or empty description hides both the text and its separator line. For example,
        // never calling setContent sets both views to GONE.
        if (!TextUtils.isEmpty(des)) {
            tvDes.setVisibility(View.VISIBLE);
            line.setVisibility(View.VISIBLE);
            tvDes.setText(des);
        } else {
            tvDes.setVisibility(View.GONE);
            line.setVisibility(View.GONE);
        }


        layoutWx.setOnClickListener(this);
        layoutAli.setOnClickListener(this);
        ivClose.setOnClickListener(this);
        tvSure.setOnClickListener(this);
    }

    private void setStyle(Window window) {
        window.setWindowAnimations(R.style.MyDialogAnimation);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // -1 is MATCH_PARENT for width and height, so the window covers the whole screen and the
        // transparent background lets the layout draw its own backdrop.
        window.setLayout(-1, -1);
        CommonUtil.setStatusBarTransparent(window);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close:
                dialog.dismiss();
                break;
            case R.id.layout_ali:
                // Tapping the already selected row changes nothing, so the icons are only swapped
                // on a real change.
                if (payStatus != 1) {
                    payStatus = 1;
                    ivAli.setImageResource(R.drawable.ic_select_true);
                    ivWx.setImageResource(R.drawable.ic_select_false);
                }
                break;
            case R.id.layout_wx:
                if (payStatus != 2) {
                    payStatus = 2;
                    ivWx.setImageResource(R.drawable.ic_select_true);
                    ivAli.setImageResource(R.drawable.ic_select_false);
                }
                break;
            case R.id.tv_sure:
                // The listener is optional; with none set, confirming only dismisses.
                if (onClickListener != null) {
                    onClickListener.onStatus(payStatus);
                }
                dialog.dismiss();
                break;
        }
    }


    private OnClickListener onClickListener;

    /**
     * Only stores the text; initView applies it, so a call made after the dialog is created does
     * not change what is shown.
     */
    public void setContent(String content) {
        this.des=content;
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    /**
     * Confirm callback; statue receives payStatus, either 1 or 2.
     */
    public interface OnClickListener {
        void onStatus(int statue);
    }
}
