/*
 * Draws the logged-in user's QR code at the image view's laid-out size and shows it. A long press
 * opens a save dialog; confirming it writes the bitmap to a JPEG file, adds that file to the media
 * store and broadcasts a scan of it. qrBitmap is the state shared by these steps. It stays null
 * until the posted drawing has run, and also when encoding fails, so the save path does nothing
 * until a code exists. The dialog is created on the first long press and reused after that.
 */
package com.lordalia.dd.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.lordalia.dd.R;
import com.lordalia.dd.base.BaseActivity;
import com.lordalia.dd.utils.OnDialogClickListener;
import com.lordalia.dd.view.dialog.SaveImageDialog;
import com.lordalia.helpterlib.FileUtil;
import com.lordalia.helpterlib.LogUtil;
import com.lordalia.helpterlib.ToastUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * The user's QR code, encoding the identifier. A long press offers to save it to the gallery.
 */
public class MyZxingActivity extends BaseActivity {

    private ImageView ivZxing;
    private Bitmap qrBitmap;
    private SaveImageDialog saveImageDialog;

    @Override
    protected void onRealCreate(@Nullable Bundle savedInstanceState) {
        super.onRealCreate(savedInstanceState);
        setBodyView(R.layout.activity_my_zxing);
        setTitleView("我的二维码");
        setBackView();
        ivZxing = findViewById(R.id.iv_zxing);
        // Posted so the image view has its laid-out size, which the code is drawn at.
        ivZxing.post(new Runnable() {
            @Override
            public void run() {
                // Opened only when logged in, so userInfo is set.
                qrBitmap = zxing(userInfo.identifier, ivZxing.getWidth(), ivZxing.getHeight());
                ivZxing.setImageBitmap(qrBitmap);
            }
        });
        ivZxing.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                openSaveDialog();
                return true;
            }
        });
    }

    private void openSaveDialog() {
        // Before layout, or after a failed encoding, there is nothing to save.
        if (qrBitmap == null) return;
        // Built once, so the listener below is attached only once.
        if (saveImageDialog == null) {
            saveImageDialog = new SaveImageDialog(this);
            saveImageDialog.setOnDialogListener(new OnDialogClickListener() {
                @Override
                public void onComplete() {
                    // Closes the dialog first so it is gone before the file work and the toast.
                    saveImageDialog.dismiss();
                    saveToGallery();
                }

                @Override
                public void onClose() {
                }
            });
        }
        saveImageDialog.show();
    }

    /**
     * Writes the code to a jpg, then adds that file to the media store and announces it, as the
     * QR share dialog's callers do.
     */
    private void saveToGallery() {
        // A timestamp in milliseconds names the file, so each save makes a new file instead of
        // overwriting the last one.
        File file = new File(FileUtil.getAppFilesDir(this, "jieping/") + System.currentTimeMillis() + ".jpg");
        // Creates the folder on the first save, otherwise opening the stream would fail.
        file.getParentFile().mkdirs();
        // Try-with-resources closes the stream; on an IOException the media-store steps are
        // skipped.
        try (FileOutputStream out = new FileOutputStream(file)) {
            qrBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            LogUtil.e("保存失败:" + e.getMessage());
            ToastUtil.show("保存失败", getApplicationContext());
            return;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
        // Adds a gallery copy of the decoded image, titled with the file name.
        MediaStore.Images.Media.insertImage(getContentResolver(), bitmap, file.getName(), null);
        // Also asks the media scanner to index the file that was written.
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        intent.setData(Uri.fromFile(file));
        sendBroadcast(intent);
        ToastUtil.show("已保存二维码到相册", getApplicationContext());
    }

    /**
     * Black-on-white QR code of content at width x height px; null if it cannot be encoded.
     */
    private Bitmap zxing(String content, int width, int height) {
        Map<EncodeHintType, String> hints = new HashMap<>();
        // Makes non-ASCII characters in the content encode as UTF-8.
        hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
        BitMatrix matrix;
        try {
            // The writer scales the code to the requested width and height, margins included;
            // content that cannot be encoded throws WriterException.
            matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height, hints);
        } catch (WriterException e) {
            LogUtil.e("二维码生成失败:" + e.getMessage());
            return null;
        }
        // Row-major layout: with width 300, the module at (5, 2) lands at index 2*300+5 = 605.
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                pixels[y * width + x] = matrix.get(x, y) ? 0xFF000000 : 0xFFFFFFFF;
            }
        }
        // RGB_565 has no alpha, which is enough for opaque black and white, and it takes 2 bytes
        // per pixel instead of the 4 of ARGB_8888.
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.RGB_565);
    }
}
