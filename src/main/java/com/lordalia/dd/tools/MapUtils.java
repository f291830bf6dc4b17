/*
 * Checks by package name whether each of three navigation apps is installed on the device; each
 * public check passes its app's package name to isInstalled, which asks the package manager.
 */
package com.lordalia.dd.tools;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Tells which navigation apps are installed. NavigationMapDialog builds their route intents.
 */
public class MapUtils {

    public static boolean haveGaodeMap(Context context) {
        return isInstalled(context, "com.autonavi.minimap");
    }

    public static boolean haveBaiduMap(Context context) {
        return isInstalled(context, "com.baidu.BaiduMap");
    }

    public static boolean haveTencentMap(Context context) {
        return isInstalled(context, "com.tencent.map");
    }

    private static boolean isInstalled(Context context, String packageName) {
        try {
            // getPackageInfo throws NameNotFoundException for a package that is not installed, so
            // reaching the return means it is present; flag 0 asks for no extra details.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
