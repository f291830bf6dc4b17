package com.lordalia.dd.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;

import com.lordalia.dd.R;
import com.lordalia.dd.base.BaseActivity;

import java.io.UnsupportedEncodingException;

public class PersonChangeInputActivity extends BaseActivity {
    @BindView(R.id.et_input_content)
    EditText etInputContent;

    @Override
    protected void onRealCreate(@Nullable Bundle savedInstanceState) {
        super.onRealCreate(savedInstanceState);
        setBodyView(R.layout.activity_person_change_input);
        setBackView();
        setTitleMessage("完成");
        setTitleMessageOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("DATA", etInputContent.getText().toString().trim());
                PersonChangeInputActivity.this.setResult(RESULT_OK, intent);
                PersonChangeInputActivity.this.finish();
            }
        });
        String title = getIntent().getStringExtra("TITLE");
        String content = getIntent().getStringExtra("CONTENT");
        int length = getIntent().getIntExtra("LENGTH", -1);
        setTitleView("编辑" + title);
        etInputContent.setText(content);
        etInputContent.setSelection(etInputContent.getText().length());
        etInputContent.addTextChangedListener(new MaxLimitTextWatcher(etInputContent, length * 2));
        etInputContent.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEND
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {//监听回车键
                    Intent intent = new Intent();
                    intent.putExtra("DATA", etInputContent.getText().toString().trim());
                    PersonChangeInputActivity.this.setResult(RESULT_OK, intent);
                    PersonChangeInputActivity.this.finish();
                    return true;
                }
                return false;
            }
        });

    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            Intent intent = new Intent();
            intent.putExtra("DATA", etInputContent.getText().toString().trim());
            PersonChangeInputActivity.this.setResult(RESULT_OK, intent);
            PersonChangeInputActivity.this.finish();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    public class MaxLimitTextWatcher implements TextWatcher {

        private EditText mEditText;
        private int mMaxBytes;

        public MaxLimitTextWatcher(EditText editText, int maxBytes) {
            this.mEditText = editText;
            this.mMaxBytes = maxBytes;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            Editable editable = mEditText.getText();
            int len = editable.toString().getBytes().length;

            if (len > mMaxBytes) {
                int selEndIndex = Selection.getSelectionEnd(editable);
                //截取新字符串
                String newStr = getWholeText(editable.toString(), mMaxBytes);
                mEditText.setText(newStr);
                editable = mEditText.getText();
                //新字符串的长度
                int newLen = editable.length();
                //旧光标位置超过字符串长度
                if (selEndIndex > newLen) {
                    selEndIndex = editable.length();
                }
                //设置新光标所在的位置
                Selection.setSelection(editable, selEndIndex);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }

        /**
         * 如果单纯获取字符串的长度的话，那么一个中文就是一个长度，
         * 代码统一了下，通通转为字节来获取长度
         *
         * @param str
         * @param maxBytes
         * @return 按字节获取正确长度的字符串
         */
        public String getWholeText(String str, int maxBytes) {
            if (null == str) {
                return str;
            }
            byte[] bytes;
            try {
                bytes = str.getBytes("utf-8");
                if (bytes.length <= maxBytes) {
                    return str;
                }
            } catch (UnsupportedEncodingException e) {
                return str;
            }
            char[] chars = str.toCharArray();
            int len = 0;
            int index = 0;
            loop:
            for (char c : chars) {
                if (c >= '\u0000' && c <= '\u007f') {
                    len += 1;
                } else if (c >= '\u0080' && c <= '\u07ff') {
                    len += 2;
                } else {
                    len += 3;
                }
                if (len > maxBytes) {
                    break loop;
                }
                index++;
            }
            if (index > 0 && Character.isHighSurrogate(chars[index - 1])) {
                index--;
            }
            return String.valueOf(chars, 0, index);
        }
    }
}
