package com.autonavi.base.amap.mapcore;

import java.io.File;

/** Stand-in for AMap's FileUtil (com.amap.api:3dmap, com.autonavi.base.amap.mapcore). */
public final class FileUtil {

    private FileUtil() {
    }

    /**
     * Deletes a file, or a folder with everything in it.
     */
    public static void deleteFile(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        file.delete();
    }
}
