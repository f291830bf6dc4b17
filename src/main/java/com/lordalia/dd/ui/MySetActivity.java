package com.lordalia.dd.ui;

import android.content.Intent;
import android.view.View;

import com.google.gson.Gson;
import com.lordalia.dd.R;
import com.lordalia.dd.base.BroadcastReceiverActivity;
import com.lordalia.dd.bean.UserInfo;
import com.lordalia.dd.utils.XmlStorage;
import com.lordalia.dd.view.dialog.LogoutHintDialog;

/**
 * Settings: about, feedback and logout. Logging out closes the screen (the base class finishes on
 * ACTION_ACCORD_LOGOUT). Whenever the stored user differs from the one at start, the screen
 * returns RESULT_OK so the caller reloads it.
 */
public class MySetActivity extends BroadcastReceiverActivity implements View.OnClickListener {

    /**
     * The stored user as JSON when the screen opened.
     */
    private String startUser;

    @Override
    protected void onBroadcastCreate() {
        super.onBroadcastCreate();
        setBodyView(R.layout.activity_my_set);
        setTitleView("设置");
        setBackView();
        startUser = storedUser();
        findViewById(R.id.tv_set_about).setOnClickListener(this);
        findViewById(R.id.tv_set_feedback).setOnClickListener(this);
        findViewById(R.id.btn_logout).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_set_about:
                startActivity(new Intent(this, AboutActivity.class));
                break;
            case R.id.tv_set_feedback:
                startActivity(new Intent(this, FeedBookActivity.class));
                break;
            case R.id.btn_logout:
                new LogoutHintDialog().show(getSupportFragmentManager(), "LOGOUT");
                break;
        }
    }

    private String storedUser() {
        return new Gson().toJson(XmlStorage.beanFromJson(this, "user", UserInfo.class));
    }

    @Override
    public void finish() {
        if (!storedUser().equals(startUser)) {
            setResult(RESULT_OK);
        }
        super.finish();
    }
}
