package com.lordalia.dd.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import androidx.fragment.app.DialogFragment;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Takes screenshots of a dialog's window.
 */
public class ShotScreenManager {

    private static ShotScreenManager instance;

    public static ShotScreenManager getInstance() {
        if (instance == null) {
            instance = new ShotScreenManager();
        }
        return instance;
    }

    /**
     * Draws the dialog's window, keeps the band of the given height from y down, and saves it as
     * a jpg at fileName. Returns that bitmap, or null when nothing could be drawn or saved.
     */
    public Bitmap picShotScreen(DialogFragment dialogFragment, String fileName, int y, int height) {
        View decor = dialogFragment.getDialog().getWindow().getDecorView();
        int width = decor.getWidth();
        height = Math.min(height, decor.getHeight() - y);
        if (width <= 0 || height <= 0 || y < 0) {
            return null;
        }
        Bitmap full = Bitmap.createBitmap(width, decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(full));
        Bitmap shot = Bitmap.createBitmap(full, 0, y, width, height);
        try (FileOutputStream out = new FileOutputStream(fileName)) {
            shot.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return shot;
    }
}
