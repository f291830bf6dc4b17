/*
 * Shows the picking records screen ("采摘记录") with a back control and puts its default view straight
 * into the no-data state, without requesting any data.
 */
package com.lordalia.dd.ui;

import android.os.Bundle;

import androidx.annotation.Nullable;

import butterknife.BindView;

import com.lordalia.dd.R;
import com.lordalia.dd.base.BaseActivity;
import com.lordalia.dd.utils.DefaultKey;
import com.lordalia.dd.utils.DefaultView;

public class PickActivity extends BaseActivity {
    @BindView(R.id.defaultView)
    DefaultView defaultView;

    /**
     * 开始创建
     *
     * @param savedInstanceState 缓存信息
     */
    @Override
    protected void onRealCreate(@Nullable Bundle savedInstanceState) {
        super.onRealCreate(savedInstanceState);

        setTitleView("采摘记录");
        setBackView();
        setBodyView(R.layout.activity_pick);
        // The empty state is fixed at creation, and nothing in this class changes it later.
        defaultView.setStatus(DefaultKey.DEFAULT_NO_DATA);

    }
}
