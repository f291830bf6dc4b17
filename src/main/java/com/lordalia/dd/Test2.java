/*
 * Shows a screen whose single text view, when tapped, shows a short toast and then asks a popup
 * view to display itself anchored to that same text view. The view lookup and popup setup happen
 * in onCreate, before the click listener is attached. The stop and destroy lifecycle callbacks
 * only write a log line after calling the superclass.
 */
package com.lordalia.dd;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.lordalia.dd.view.RxPopupSingleView;
import com.lordalia.helpterlib.LogUtil;
import com.lordalia.helpterlib.ToastUtil;

public class Test2 extends Activity {

    private TextView tv;
    private RxPopupSingleView titlePopup;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);
        // The text view is kept in a field because the click handler below uses it as the popup's
        // anchor.
        tv = findViewById(R.id.tv_test);
        initPopupView();
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastUtil.show("点击",Test2.this);
                titlePopup.show(tv,0);
            }
        });
    }

    @Override
    protected void onStop() {
        super.onStop();
        LogUtil.e("stop");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtil.e("onDestroy");
    }

    private void initPopupView() {
    }
}
