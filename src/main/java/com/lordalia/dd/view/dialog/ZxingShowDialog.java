/*
 * Full-screen dialog fragment that draws a string as a QR code and lets the user share a
 * screenshot of the code's area. onCreateDialog inflates and styles the view, then posts the QR
 * drawing to the ImageView so it runs after layout gives the view a size. Each share button stores
 * a code in SHARE_STATUS and calls onclickView. That method, once layout is done, captures the
 * region through ShotScreenManager into a timestamped jpg, passes the code and the file to the
 * listener, and dismisses. setZxingInfo must be called before the dialog is shown.
 */
package com.lordalia.dd.view.dialog;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.lordalia.dd.R;
import com.lordalia.dd.utils.ShotScreenManager;
import com.lordalia.helpterlib.CommonUtil;
import com.lordalia.helpterlib.FileUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class ZxingShowDialog extends DialogFragment {

    private Dialog dialog;
    private View view;


    private ImageView iv;
    private LinearLayout layout;
    private ImageView ivClose;
    /**
     * Text encoded into the QR code; read once, when the posted drawing runs.
     */
    private String zxingInfo;

    @androidx.annotation.NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        dialog = new Dialog(getContext());
        view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_zxing, null);
        iv = view.findViewById(R.id.iv_zxing);
        layout = view.findViewById(R.id.layout);
        ivClose = view.findViewById(R.id.iv_close);
        dialog.setContentView(view);
        setStyle(dialog.getWindow());
        // Posting defers encoding until after the first layout pass. Called directly here,
        // getWidth and getHeight would still be 0 and the pixel array would be empty.
        iv.post(new Runnable() {
            @Override
            public void run() {
                zxing(zxingInfo);
            }
        });
        view.findViewById(R.id.tv_share_sina).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The sina button sets 0x03, qq sets 0x02 and wx sets 0x01; the code reaches the
                // listener unchanged.
                SHARE_STATUS = 0x03;
                onclickView();
            }
        });

        view.findViewById(R.id.tv_share_qq).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SHARE_STATUS = 0x02;
                onclickView();
            }
        });

        view.findViewById(R.id.tv_share_wx).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SHARE_STATUS = 0x01;
                onclickView();
            }
        });


        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        return dialog;
    }

    private void onclickView() {

        int statusBarHeight = CommonUtil.getStatusBarHeight(dialog.getContext());
        // Posting again makes sure layout has a measured height before the capture.
        layout.post(new Runnable() {
            @Override
            public void run() {
                int height = layout.getHeight();
                //得到截图之后保存的路径
                String strFileName = FileUtil.getAppFilesDir(getContext(), "jieping/") + System.currentTimeMillis() + ".jpg";
                //该方法是在图片显示的那个layout   view上的
                int[] location = new int[2];
                layout.getLocationOnScreen(location);
                int x = location[0];
                int y = location[1];
                // Passes the fragment, the path, the layout's on-screen top y and its height minus
                // 30. The listener is called and the dialog dismissed only when a bitmap comes
                // back, so a null result leaves the dialog open with no callback.
                Bitmap bitmap = ShotScreenManager.getInstance().picShotScreen(ZxingShowDialog.this, strFileName, y, height - 30);
                if (bitmap != null) {
                    File file = new File(strFileName);
                    if (onClickListener != null) {
                        onClickListener.onStatus(SHARE_STATUS, file);
                    }
                    dialog.dismiss();
                }
            }
        });
    }

    /**
     * Code of the last share button tapped, 0 until one is; the posted capture reads it when it
     * runs.
     */
    private int SHARE_STATUS;


    private void zxing(String url) {
        // Uses the ImageView's own pixel size, so each matrix cell read below becomes one bitmap
        // pixel.
        int width = iv.getWidth();
        int height = iv.getHeight();

        QRCodeWriter writer = new QRCodeWriter();
        BitMatrix matrix = null;

        Map<EncodeHintType, String> hints = new HashMap<>();
        // The UTF-8 hint makes non-ASCII text encode as UTF-8 bytes.
        hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
        try {
            matrix = writer.encode(url, BarcodeFormat.QR_CODE, width, height, hints);
        } catch (WriterException e) {
            e.printStackTrace();
        }
        // On a WriterException the trace is printed and the method returns, leaving the ImageView
        // without a bitmap.
        if (matrix == null) {
            return;
        }
        // One int per pixel, indexed y * width + x; with width 300, the cell at x 5, y 2 lands at
        // 2 * 300 + 5 = 605.
        int[] pixel = new int[width * height];
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                // row-major layout expected by Bitmap.createBitmap
                if (matrix.get(x, y)) {
                    // Set cells become opaque black and unset cells opaque white.
                    pixel[y * width + x] = 0xFF000000;
                } else {
                    pixel[y * width + x] = 0xFFFFFFFF;
                }
            }
        }
        // RGB_565 has no alpha channel; every pixel written above is fully opaque, so no alpha is
        // lost.
        Bitmap bmp = Bitmap.createBitmap(pixel, width, height, Bitmap.Config.RGB_565);
        iv.setImageBitmap(bmp);
    }

    private void setStyle(Window window) {
        window.setWindowAnimations(R.style.MyDialogAnimation);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setLayout(-1, -1);
        CommonUtil.setStatusBarTransparent(window);
    }


    /**
     * Only the value present when the posted drawing runs is used; later calls do not redraw the
     * code.
     */
    public void setZxingInfo(String zxingInfo) {
        this.zxingInfo = zxingInfo;
    }

    private OnClickListener onClickListener;

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public interface OnClickListener {
        /**
         * Receives the SHARE_STATUS code (1, 2 or 3) and a File built from the path handed to
         * ShotScreenManager.
         */
        void onStatus(int SHARE_STATUS, File file);
    }
}
