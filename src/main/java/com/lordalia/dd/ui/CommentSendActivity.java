/*
 * Shows a screen with a comment field plus cancel and send buttons under the title 全部评论, sets the
 * back action and the activity_comment_back body, and receives both button clicks in onViewClicked
 * through its binding class.
 */
package com.lordalia.dd.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import com.lordalia.dd.R;
import com.lordalia.dd.base.BaseActivity;

public class CommentSendActivity extends BaseActivity {

    @BindView(R.id.tv_cancel)
    TextView tvCancel;
    @BindView(R.id.tv_send)
    TextView tvSend;
    @BindView(R.id.et_comment)
    EditText etComment;

    @Override
    protected void onRealCreate(@Nullable Bundle savedInstanceState) {
        super.onRealCreate(savedInstanceState);
        setTitleView("全部评论");
        setBackView();
        setBodyView(R.layout.activity_comment_back);
    }

    /**
     * Chooses between the cancel and send buttons by the clicked view's id.
     */
    @OnClick({R.id.tv_cancel, R.id.tv_send})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_cancel:
                break;
            case R.id.tv_send:
                break;
        }
    }
}
