package com.lordalia.helpterlib;

import android.content.Context;
import android.widget.Toast;

/**
 * Short toasts, shown through the application context so they outlive the calling screen.
 */
public class ToastUtil {

    public static void show(String msg, Context context) {
        Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
    }
}
