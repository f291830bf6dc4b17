/*
 * Full-screen dialog fragment that offers the camera or the album as an image source.
 * onCreateDialog inflates the layout, styles the window to fill the screen with a transparent
 * background, and wires three click targets. Picking either source calls the matching listener
 * method and then dismisses, while tapping the background layout dismisses with no callback.
 */
package com.lordalia.dd.view.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.lordalia.dd.R;
import com.lordalia.helpterlib.CommonUtil;

public class PhotoSelectDialog extends DialogFragment implements View.OnClickListener {

    private Dialog dialog;
    private View view;


    private static final int ALI = 1;
    private static final int WX = 2;


    //相机
    private TextView tvOpenCream;
    //相册
    private TextView tvOpenAlbum;
    //关闭
    private RelativeLayout layoutBg;

    private int payStatus = WX;

    @androidx.annotation.NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        dialog = new Dialog(getContext());
        view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_photo_select, null);
        dialog.setContentView(view);
        setStyle(dialog.getWindow());
        initView();
        return dialog;
    }

    private void initView() {
        layoutBg = view.findViewById(R.id.layout_bg);
        tvOpenCream = view.findViewById(R.id.tv_open_camera);
        tvOpenAlbum = view.findViewById(R.id.tv_open_photo_album);

        // Taps on the background layout close the dialog; the two option views have their own
        // listeners, so their taps are handled separately.
        layoutBg.setOnClickListener(this);
        tvOpenCream.setOnClickListener(this);
        tvOpenAlbum.setOnClickListener(this);
    }

    private void setStyle(Window window) {
        window.setWindowAnimations(R.style.MyDialogAnimation);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Both dimensions are -1 (MATCH_PARENT), so the window spans the screen behind the
        // transparent background.
        window.setLayout(-1, -1);
        CommonUtil.setStatusBarTransparent(window);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_bg:
                dialog.dismiss();
                break;
            case R.id.tv_open_camera:
                // The listener is optional, and dismiss runs either way, so the dialog closes even
                // when nobody handles the choice.
                if (onClickListener != null) {
                    onClickListener.onCamera();
                }
                dialog.dismiss();
                break;
            case R.id.tv_open_photo_album:
                if (onClickListener != null) {
                    onClickListener.onAlbum();
                }
                dialog.dismiss();
                break;
        }
    }

    private OnClickListener onClickListener;

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    /**
     * Exactly one of these methods fires per selection, just before the dialog is dismissed.
     */
    public interface OnClickListener {
        void onCamera();

        void onAlbum();
    }
}
