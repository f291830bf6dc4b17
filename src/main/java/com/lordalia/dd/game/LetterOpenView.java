package com.lordalia.dd.game;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lordalia.dd.R;
import com.lordalia.dd.bean.LetterBean;

/**
 * Letter popup of the home scene: a card that grows out of the tapped letter and shows the current
 * letter, with buttons to reply, show off fruits, read the next letter and close. The buttons only
 * report to the OnLetterClickListener; hiding the view is left to the host.
 */
public class LetterOpenView extends FrameLayout {

    private View layoutLetter;
    private TextView tvTitle;
    private TextView tvName;
    private TextView tvContent;
    private TextView tvTime;
    private TextView tvNum;
    private TextView btnNext;
    private int letterNum;
    private OnLetterClickListener onLetterClickListener;

    public LetterOpenView(Context context) {
        this(context, null);
    }

    public LetterOpenView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The dim covers the scene behind the card.
        setBackgroundColor(0x99000000);
        LayoutInflater.from(context).inflate(R.layout.view_letter_open, this, true);
        layoutLetter = findViewById(R.id.layout_letter);
        tvTitle = findViewById(R.id.tv_letter_title);
        tvName = findViewById(R.id.tv_letter_name);
        tvContent = findViewById(R.id.tv_letter_content);
        tvTime = findViewById(R.id.tv_letter_time);
        tvNum = findViewById(R.id.tv_letter_num);
        btnNext = findViewById(R.id.btn_letter_next);

        findViewById(R.id.btn_letter_close).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onLetterClickListener != null) onLetterClickListener.dismiss();
            }
        });
        findViewById(R.id.btn_letter_write_back).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onLetterClickListener != null) onLetterClickListener.writeBack(letterNum);
            }
        });
        findViewById(R.id.btn_letter_fruits).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onLetterClickListener != null) onLetterClickListener.readFruits();
            }
        });
        btnNext.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onLetterClickListener != null) onLetterClickListener.next(letterNum);
            }
        });
    }

    public void setOnLetterClickListener(OnLetterClickListener onLetterClickListener) {
        this.onLetterClickListener = onLetterClickListener;
    }

    /**
     * Shows the letter. letterNum is the count of letters waiting; writeBack and next receive it,
     * and "next" is offered only while more than one is waiting.
     */
    public void setData(LetterBean letter, int letterNum) {
        this.letterNum = letterNum;
        tvNum.setText("共" + letterNum + "封来信");
        btnNext.setVisibility(letterNum > 1 ? View.VISIBLE : View.GONE);
        if (letter == null) return;
        tvTitle.setText(letter.title);
        tvName.setText("来自：" + letter.nickname);
        tvContent.setText(TextUtils.isEmpty(letter.content) ? letter.des : letter.content);
        tvTime.setText(letter.create_time);
    }

    /**
     * Grows the card from the point (x, y) of this view, where the letter was tapped, to its
     * place in the middle.
     */
    public void openLetterAnimation(final float x, final float y) {
        // Posted so the card has its final position when the pivot is worked out.
        layoutLetter.post(new Runnable() {
            @Override
            public void run() {
                layoutLetter.setPivotX(x - layoutLetter.getLeft());
                layoutLetter.setPivotY(y - layoutLetter.getTop());
                layoutLetter.setScaleX(0f);
                layoutLetter.setScaleY(0f);
                layoutLetter.setAlpha(0f);
                layoutLetter.animate().scaleX(1f).scaleY(1f).alpha(1f).setDuration(400).start();
            }
        });
    }
}
