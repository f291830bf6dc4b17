package com.lordalia.dd.ui;

import android.os.Bundle;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;

import com.lordalia.dd.R;
import com.lordalia.dd.base.BaseActivity;
import com.lordalia.dd.bean.MyMegBean;

/**
 * Shows one system message passed in the "DATA" extra. MyMegListActivity sends it for items whose
 * type is not 2.
 */
public class MyMegDetailsActivity extends BaseActivity {
    @BindView(R.id.tv_time)
    TextView tvTime;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_des)
    TextView tvDes;

    private MyMegBean.ListBean bean;

    @Override
    protected void onRealCreate(@Nullable Bundle savedInstanceState) {
        super.onRealCreate(savedInstanceState);
        setBackView();
        setTitleView("系统消息");
        // bean is read before setBodyView, and its fields are used only after it.
        bean = (MyMegBean.ListBean) getIntent().getSerializableExtra("DATA");
        setBodyView(R.layout.activity_meg_details);
        tvTime.setText(bean.create_time);
        tvTitle.setText(bean.title);
        tvDes.setText(bean.des);
    }
}
