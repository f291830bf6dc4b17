package com.lordalia.helpterlib;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLConnection;

/**
 * File helpers for uploads, screenshots and the downloaded update.
 */
public class FileUtil {

    public static boolean deleteFile(File file) {
        return file.delete();
    }

    /**
     * A folder under the app's own files, created if missing, with a trailing separator, for
     * example ".../files/jieping/".
     */
    public static String getAppFilesDir(Context context, String dirName) {
        File root = context.getExternalFilesDir(null);
        if (root == null) {
            root = context.getFilesDir();
        }
        File dir = new File(root, dirName);
        dir.mkdirs();
        return dir.getAbsolutePath() + File.separator;
    }

    /**
     * The MIME type guessed from the file name, for example "image/jpeg" for a .jpg path.
     */
    public static String getContentType(String path) {
        String type = URLConnection.guessContentTypeFromName(path);
        return type == null ? "application/octet-stream" : type;
    }

    /**
     * The text after the last dot of the name, for example "png"; empty when there is none.
     */
    public static String getFileExtension(String path) {
        String name = new File(path).getName();
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1);
    }

    /**
     * Reads the stream to its end and closes it. A read error keeps the bytes read so far.
     */
    public static byte[] inputStream2Bytes(InputStream in) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        try {
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return out.toByteArray();
    }
}
