package com.luck.picture.lib;

import android.app.Activity;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for PictureSelector 2.x (com.luck.picture.lib): opens the system image picker or camera
 * for a result and turns what comes back into LocalMedia with file paths. Picked content uris are
 * copied into the cache dir, since callers read the images as files. As in the library, the result
 * holds the preselected images followed by the new ones, at most maxSelectNum.
 */
public final class PictureSelector {

    private static Context context;
    private static final List<LocalMedia> preselected = new ArrayList<>();
    private static int maxSelect;
    private static String imageFormat;
    private static int fileCount;

    private final Activity activity;

    private PictureSelector(Activity activity) {
        this.activity = activity;
    }

    public static PictureSelector create(Activity activity) {
        return new PictureSelector(activity);
    }

    public PictureSelectionModel openGallery(int mimeType) {
        return new PictureSelectionModel(activity, false);
    }

    public PictureSelectionModel openCamera(int mimeType) {
        return new PictureSelectionModel(activity, true);
    }

    /**
     * Keeps what obtainMultipleResult needs and starts the picker.
     */
    static void start(Activity activity, Intent intent, int requestCode, List<LocalMedia> selection,
                      int max, String format) {
        context = activity.getApplicationContext();
        preselected.clear();
        preselected.addAll(selection);
        maxSelect = max;
        imageFormat = format;
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Reads a gallery result (one uri or a ClipData of several) or a camera result (a bitmap in
     * the "data" extra).
     */
    public static List<LocalMedia> obtainMultipleResult(Intent data) {
        List<LocalMedia> result = new ArrayList<>(preselected);
        if (data != null) {
            ClipData clip = data.getClipData();
            if (clip != null) {
                for (int i = 0; i < clip.getItemCount(); i++) {
                    add(result, toFile(clip.getItemAt(i).getUri()));
                }
            } else if (data.getData() != null) {
                add(result, toFile(data.getData()));
            } else if (data.getParcelableExtra("data") instanceof Bitmap) {
                add(result, save((Bitmap) data.getParcelableExtra("data")));
            }
        }
        while (result.size() > maxSelect) {
            result.remove(result.size() - 1);
        }
        return result;
    }

    private static void add(List<LocalMedia> result, String path) {
        if (path == null) return;
        for (LocalMedia media : result) {
            if (path.equals(media.getPath())) return;
        }
        LocalMedia media = new LocalMedia();
        media.setPath(path);
        result.add(media);
    }

    private static String toFile(Uri uri) {
        if (uri == null) return null;
        if ("file".equals(uri.getScheme())) return uri.getPath();
        ContentResolver resolver = context.getContentResolver();
        // An image whose provider gives no type is saved as .jpg.
        String extension = null;
        try {
            extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(resolver.getType(uri));
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        File file = newFile(extension == null ? "jpg" : extension);
        try (InputStream in = resolver.openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            if (in == null) throw new FileNotFoundException(uri.toString());
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return file.getPath();
    }

    private static String save(Bitmap bitmap) {
        boolean png = ".png".equalsIgnoreCase(imageFormat);
        File file = newFile(png ? "png" : "jpg");
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(png ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return file.getPath();
    }

    private static File newFile(String extension) {
        fileCount++;
        return new File(context.getCacheDir(),
                "picture_" + System.currentTimeMillis() + "_" + fileCount + "." + extension);
    }
}
