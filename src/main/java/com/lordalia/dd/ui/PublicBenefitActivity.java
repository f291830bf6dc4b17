/*
 * Opens the "my public welfare" screen (我的公益) with a back control and a fixed body layout, and
 * loads no data.
 */
package com.lordalia.dd.ui;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.lordalia.dd.R;
import com.lordalia.dd.base.BaseActivity;

public class PublicBenefitActivity extends BaseActivity {
    @Override
    protected void onRealCreate(@Nullable Bundle savedInstanceState) {
        super.onRealCreate(savedInstanceState);
        setBackView();
        setTitleView("我的公益");
        setBodyView(R.layout.activity_public_benefit);
    }
}
