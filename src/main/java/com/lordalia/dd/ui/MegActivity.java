/*
 * Displays the activity_meg layout inside the base activity's body area and adds no behaviour of
 * its own.
 */
package com.lordalia.dd.ui;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.lordalia.dd.R;
import com.lordalia.dd.base.BaseActivity;

public class MegActivity extends BaseActivity {


    @Override
    protected void onRealCreate(@Nullable Bundle savedInstanceState) {
        super.onRealCreate(savedInstanceState);
        setBodyView(R.layout.activity_meg);
    }
}
