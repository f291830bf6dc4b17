/*
 * Lets the user write a letter of at most 50 characters to one recipient and send it. The
 * recipient's id and name come from the launching intent and can be replaced by picking a friend
 * in FriendsListSearchActivity. A text watcher keeps the counter, the length cap and the send
 * button's colour in step, and sets isContent, which decides whether a send click posts or only
 * shows a toast. postData turns the fields into JSON, encrypts it and hands the call to the base
 * class. onResponse closes the progress dialog and finishes with RESULT_OK, while onError only
 * shows the message and keeps the page open.
 */
package com.lordalia.dd.game;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.lordalia.dd.R;
import com.lordalia.dd.base.BaseActivity;
import com.lordalia.dd.tools.EncryptUtil;
import com.lordalia.dd.view.AppDialog;
import com.lordalia.dd.view.SimpleDialog;
import com.lordalia.helpterlib.CommonUtil;
import com.lordalia.helpterlib.LogUtil;
import com.lordalia.helpterlib.ToastUtil;

import java.util.HashMap;

import okhttp3.ResponseBody;

import retrofit2.Call;

public class WriteLetterActivity extends BaseActivity {


    @BindView(R.id.btn_back)
    TextView btnBack;
    @BindView(R.id.tv_top_title_name)
    TextView tvTopTitleName;
    @BindView(R.id.btn_more)
    TextView btnMore;
    @BindView(R.id.btn_add)
    ImageView btnAdd;
    @BindView(R.id.et_content)
    EditText etContent;
    @BindView(R.id.tv_num)
    TextView tvNum;
    @BindView(R.id.titleLayout)
    ConstraintLayout titleLayout;
    @BindView(R.id.layout_letter)
    LinearLayout layoutLetter;
    @BindView(R.id.tv_to_name)
    TextView tvToName;

    /**
     * Never read in this class.
     */
    private boolean isRecipients = false;
    private boolean isContent = false;


    /**
     * Starts as the intent's "ID" extra and is replaced when a friend is picked in
     * onActivityResult; postData sends it as to_user_id.
     */
    private String toUserId;
    private String name;
    private String content;
    /**
     * Defaults to -1 when the intent has no "TYPE" extra, and that value is then sent as is.
     */
    private int type;


    /**
     * Holds the send request that is passed to requestCall.
     */
    private Call<ResponseBody> dataCall;

    /**
     * Request code that pairs the friend picker launched in onViewClicked with its result in
     * onActivityResult.
     */
    private int REQUEST_ADD_FRIENDS = 566;

    @Override
    protected void onRealCreate(@Nullable Bundle savedInstanceState) {
        super.onRealCreate(savedInstanceState);
        setBodyView(R.layout.activity_write_letter);
        titleLayout.setPadding(0, CommonUtil.getStatusBarHeight(this), 0, 0);
        toUserId = getIntent().getStringExtra("ID");
        name = getIntent().getStringExtra("NAME");
        type = getIntent().getIntExtra("TYPE", -1);

        tvToName.setText(name);
        tvNum.setText("0/50");
        etContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                tvNum.setText(editable.length() + "/50");
                int selectionEnd = etContent.getSelectionEnd();
                // Past 50 characters, the extra characters before the cursor are removed and the
                // text is set again. setText runs this watcher again with the shorter text, which
                // updates the counter and the send colour.
                if (editable.length() > 50) {
                    // For example, a paste that leaves 53 characters with the cursor at 20 gives
                    // excess 3 and from 17, so characters 17 to 19 are removed and the cursor is
                    // placed at 17.
                    int excess = editable.length() - 50;
                    // Clamped at 0: with the cursor at 1 and excess 3, characters 0 to 2 are
                    // removed, including some that sit after the cursor.
                    int from = Math.max(0, selectionEnd - excess);
                    editable.delete(from, from + excess);
                    etContent.setText(editable);
                    etContent.setSelection(from);
                }

                changeSendBtn();
            }
        });


    }

    /**
     * Whitespace-only text counts as empty, so the send button turns gray and a send click shows
     * the fill-in toast instead of posting.
     */
    private void changeSendBtn() {
        if (etContent.getText().toString().trim().length() > 0) {
            isContent = true;
        } else {
            isContent = false;
        }
        if (isContent) {
            btnMore.setTextColor(getResources().getColor(R.color.green1));
        } else {
            btnMore.setTextColor(getResources().getColor(R.color.gray2));
        }
    }

    @OnClick({R.id.btn_back, R.id.btn_more, R.id.btn_add})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                judgeExit();
                break;
            case R.id.btn_more:
                // isContent is updated only by changeSendBtn, which the text watcher calls after
                // every edit.
                if (isContent) {
                    postData();
                } else {
                    ToastUtil.show("请填写内容", this);
                }
                break;
            case R.id.btn_add:
                startActivityForResult(new Intent(getApplicationContext(), FriendsListSearchActivity.class), REQUEST_ADD_FRIENDS);
                break;
        }
    }

    private void postData() {
        HashMap<String, Object> hashMap = new HashMap<>();
        // Without user info the request still goes out, just without uid and token.
        if (userInfo != null) {
            hashMap.put("uid", userInfo.user_id);
            hashMap.put("token", userInfo.token);
        }
        hashMap.put("to_user_id", toUserId);
        hashMap.put("type", type);
        if (!TextUtils.isEmpty(etContent.getText().toString().trim()))
            hashMap.put("content", etContent.getText().toString().trim());
        // keep the token out of the log
        HashMap<String, Object> logMap = new HashMap<>(hashMap);
        logMap.remove("token");
        LogUtil.e("发送信：" + logMap.toString());
        // The map is serialized to JSON with Gson, encrypted, and only the encrypted string is
        // passed to letterSend.
        String postEncode = EncryptUtil.encryptDD(new Gson().toJson(hashMap));
        dataCall = url.letterSend(postEncode);
        requestCall(dataCall);
    }

    /**
     * 判断是否退出
     */
    private void judgeExit() {
        // Trimmed, so text made only of spaces exits at once without the confirm dialog.
        content = etContent.getText().toString().trim();
        if (!TextUtils.isEmpty(content)) {
            SimpleDialog dialog = new SimpleDialog(this);
            dialog.setMessage("退出页面信息将不会保存");
            AppDialog.ButtonItem leftButton = new AppDialog.ButtonItem("取消");
            // Only the confirm button is given a listener that finishes the activity.
            AppDialog.ButtonItem rightButton = new AppDialog.ButtonItem("确定", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
            dialog.setLeftItem(leftButton);
            dialog.setRightItem(rightButton);
            dialog.show();

        } else {
            finish();
        }
    }


    @Override
    protected void onResponse(Call call, String code, String msg) {
        super.onResponse(call, code, msg);
        // Every response is treated as success here: the message is shown, RESULT_OK is set and
        // the page closes, whatever code holds.
        CommonUtil.closeProgressDialog();
        ToastUtil.show(msg, this);
        setResult(RESULT_OK);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The picked friend becomes the recipient.
        if (requestCode == REQUEST_ADD_FRIENDS && resultCode == RESULT_OK) {
            toUserId = data.getStringExtra("ID");
            name = data.getStringExtra("NAME");
            tvToName.setText(name);
        }
    }

    @Override
    protected void onError(Call call, String errorMsg) {
        super.onError(call, errorMsg);
        CommonUtil.closeProgressDialog();
        ToastUtil.show(errorMsg, this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                judgeExit();
                // Returning true consumes the back key, so the activity closes only through
                // judgeExit.
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
