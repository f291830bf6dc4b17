package com.lordalia.dd.ui;

import android.os.Bundle;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.lordalia.dd.R;
import com.lordalia.dd.base.BaseActivity;

/**
 * Shows the logged-in user's identifier as the share code friends search for.
 */
public class MyShareCodeActivity extends BaseActivity {

    @Override
    protected void onRealCreate(@Nullable Bundle savedInstanceState) {
        super.onRealCreate(savedInstanceState);
        setBodyView(R.layout.activity_my_share_code);
        setTitleView("我的分享码");
        setBackView();
        TextView tvShareCode = findViewById(R.id.tv_share_code);
        // Opened only when logged in, so userInfo is set.
        tvShareCode.setText(userInfo.identifier);
    }
}
