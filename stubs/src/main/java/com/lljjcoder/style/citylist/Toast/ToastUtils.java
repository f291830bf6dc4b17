package com.lljjcoder.style.citylist.Toast;

import android.content.Context;
import android.widget.Toast;

/** Stand-in for CityPickerView's ToastUtils (com.lljjcoder). */
public final class ToastUtils {

    private ToastUtils() {
    }

    public static void showLongToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
    }
}
