package com.xuexiang.xutil;

import android.app.Application;
import android.content.Context;

/** Stand-in for XUtil (com.xuexiang:xutil-core): holds the application context for its helpers. */
public final class XUtil {

    private static Context context;

    private XUtil() {
    }

    /**
     * Called once from Application.onCreate.
     */
    public static void init(Application application) {
        context = application.getApplicationContext();
    }

    public static Context getContext() {
        if (context == null) {
            throw new IllegalStateException("XUtil.init(Application) has not been called");
        }
        return context;
    }
}
