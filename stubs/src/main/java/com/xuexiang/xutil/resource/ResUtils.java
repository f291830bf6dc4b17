package com.xuexiang.xutil.resource;

import android.content.res.Resources;

import com.xuexiang.xutil.XUtil;

/** Stand-in for XUtil's ResUtils (com.xuexiang:xutil-core): the application's resources. */
public final class ResUtils {

    private ResUtils() {
    }

    public static Resources getResources() {
        return XUtil.getContext().getResources();
    }
}
