/*
 * Draws a ring progress indicator sized to the smaller padded side of the view. Each setter stores
 * its value and calls invalidate, so every change leads to a fresh onDraw. onDraw recomputes the
 * stroke, radius and text size from the current bounds, so the ring keeps its proportions when the
 * view is resized.
 */
package com.lordalia.dd.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.lordalia.dd.R;

/**
 * Ring progress: a gray full ring, a green arc from 12 o'clock for progress / max, and the percent
 * in the middle.
 */
public class CircleLoadingView extends View {

    /**
     * ringPaint draws the full background ring, arcPaint the progress arc with round ends, and
     * textPaint the centred percent; their stroke widths and text size are set on each draw.
     */
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private long maxProgress = 100;
    private long progress = 0;

    public CircleLoadingView(Context context) {
        this(context, null);
    }

    public CircleLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setColor(getResources().getColor(R.color.gray6));
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
        arcPaint.setColor(getResources().getColor(R.color.green1));
        textPaint.setColor(getResources().getColor(R.color.textColor));
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * A max of 0 or less draws an empty ring.
     */
    public void setMaxProgress(long maxProgress) {
        this.maxProgress = maxProgress;
        invalidate();
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Example: a 120 x 100 px view with no padding gives size 100, stroke about 8.33 and
        // radius about 45.83, so the outer edge of the stroke just touches the two short sides.
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom());
        // Nothing is drawn before layout, or when padding leaves no room.
        if (size <= 0) return;
        float stroke = size / 12f;
        float cx = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        // The stroke is centred on the oval's edge, so taking one stroke off the diameter keeps
        // its outer half inside size.
        float radius = (size - stroke) / 2f;
        ringPaint.setStrokeWidth(stroke);
        arcPaint.setStrokeWidth(stroke);
        oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
        canvas.drawArc(oval, 0, 360, false, ringPaint);

        // Progress above max is drawn as a full ring.
        float fraction = maxProgress > 0 ? Math.min(1f, Math.max(0f, (float) progress / maxProgress)) : 0f;
        // The sweep starts at -90 degrees (12 o'clock) and runs clockwise: progress 30 of 120
        // gives fraction 0.25, a 90 degree arc to 3 o'clock; negative progress clamps to 0.
        canvas.drawArc(oval, -90, 360 * fraction, false, arcPaint);

        textPaint.setTextSize(size / 5f);
        // ascent is negative, so subtracting half of (descent + ascent) moves the baseline below
        // cy by half the glyph height and centres the text vertically.
        float baseline = cy - (textPaint.descent() + textPaint.ascent()) / 2f;
        // The percent is truncated: a fraction of 0.999 shows 99%.
        canvas.drawText((int) (fraction * 100) + "%", cx, baseline, textPaint);
    }
}
