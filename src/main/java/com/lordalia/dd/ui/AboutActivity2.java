/*
 * Shows a simple about page with the version name, a link that opens the product introduction in
 * WebpageActivity, and a service phone number that CommonUtil.callPhone dials;
 * AboutActivity2_ViewBinding connects the views and clicks.
 */
package com.lordalia.dd.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import com.lordalia.dd.R;
import com.lordalia.dd.base.BaseActivity;
import com.lordalia.helpterlib.CommonUtil;

public class AboutActivity2 extends BaseActivity {
    @BindView(R.id.tv_version_code)
    TextView tvVersionCode;
    @BindView(R.id.tv_des)
    TextView tvDes;
    @BindView(R.id.tv_kf_phone)
    TextView tvKfPhone;

    @Override
    protected void onRealCreate(@Nullable Bundle savedInstanceState) {
        super.onRealCreate(savedInstanceState);
        setTitleView("关于我们");
        setBackView();
        setBodyView(R.layout.activity_about);
        tvVersionCode.setText("V   "+CommonUtil.getAppVersionName(this));
    }

    /**
     * Only the two bound ids are handled; any other id matches no case and does nothing.
     */
    @OnClick({R.id.tv_des, R.id.tv_kf_phone})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_des:
                Intent intent = new Intent(this, WebpageActivity.class);
                intent.putExtra("TITLE", "产品简介");
                intent.putExtra("URL", "http://api.farm-app.example/text/introduce.html");
                startActivity(intent);
                break;
            case R.id.tv_kf_phone:
                // The number comes from the phone string resource, so changing it does not require
                // changing this code.
                CommonUtil.callPhone(getResources().getString(R.string.phone), AboutActivity2.this);
                break;
        }
    }
}
