/*
 * Shows the activity_logo layout, then immediately starts HomePageActivity and finishes itself, so
 * going back from the home page does not return to this screen.
 */
package com.lordalia.dd.ui;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.lordalia.dd.HomePageActivity;
import com.lordalia.dd.R;
import com.lordalia.dd.base.BaseActivity;

public class LogoActivity extends BaseActivity {


    @Override
    protected void onRealCreate(@Nullable Bundle savedInstanceState) {
        super.onRealCreate(savedInstanceState);
        setContentView(R.layout.activity_logo);
        startActivity(new Intent(LogoActivity.this,HomePageActivity.class));
        finish();
    }
}
