/*
 * Draws a circular gauge: a grey disc, a green body of water whose level follows progress, and the
 * percentage in the centre. While the view is attached, an endless linear animator sweeps phase
 * from 0 to 1 and invalidates each frame. onDraw uses phase to slide the sine-shaped surface
 * sideways. setProgress clamps its value and redraws. The animator is created on attach and
 * cancelled on detach, so it runs only while the view is in a window.
 */
package com.lordalia.dd.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.lordalia.dd.R;

/**
 * Round gauge filled with water up to progress percent (0 to 100). The surface is a sine wave that
 * keeps sliding sideways while the view is attached.
 */
public class WaveProgressView extends View {

    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint wavePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path clipPath = new Path();
    private final Path wavePath = new Path();
    /**
     * Always kept in 0..100 by setProgress; onDraw uses it both for the water height and for the
     * label.
     */
    private int progress = 0;
    /**
     * Horizontal shift of the wave, 0 to 1 of one wavelength.
     */
    private float phase = 0f;
    private ValueAnimator animator;

    public WaveProgressView(Context context) {
        this(context, null);
    }

    public WaveProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        circlePaint.setColor(getResources().getColor(R.color.gray6));
        wavePaint.setColor(getResources().getColor(R.color.green1));
        textPaint.setColor(getResources().getColor(R.color.textColor));
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setFakeBoldText(true);
    }

    /**
     * Values outside 0..100 are clamped.
     */
    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A fresh animator is built on every attach. Phase runs 0 to 1 in 2000 ms and repeats, so
        // the wave shifts one full wavelength every two seconds.
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(2000);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                phase = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancelling stops the per-frame invalidates once the view leaves the window. Clearing the
        // field makes the null check skip a second detach.
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The gauge uses the smaller side, so a 300x200 view gets a 200 px circle centred in it.
        float size = Math.min(getWidth(), getHeight());
        // Skips drawing before layout, when width or height is still 0.
        if (size <= 0) return;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = size / 2f;
        canvas.drawCircle(cx, cy, radius, circlePaint);

        // The save/restore pair limits the circular clip to the water, so the label drawn
        // afterwards is not clipped.
        canvas.save();
        clipPath.reset();
        clipPath.addCircle(cx, cy, radius, Path.Direction.CW);
        canvas.clipPath(clipPath);
        // The water line rises from the bottom of the circle to its top as progress goes 0 to 100.
        float level = cy + radius - size * progress / 100f;
        // An empty or full gauge gets a flat surface; otherwise the wave height is size / 30, for
        // example 10 px for a 300 px circle.
        float amplitude = progress == 0 || progress == 100 ? 0 : size / 30f;
        float left = cx - radius;
        wavePath.reset();
        // The path starts at the bottom-left, follows the surface in 2 px steps and closes along
        // the bottom, enclosing the water.
        wavePath.moveTo(left, cy + radius);
        for (float x = 0; x <= size; x += 2) {
            // x / size runs 0 to 1 across the circle, so exactly one sine period spans its width.
            // Adding phase moves that period sideways.
            double angle = 2 * Math.PI * (x / size + phase);
            wavePath.lineTo(left + x, level + (float) (amplitude * Math.sin(angle)));
        }
        wavePath.lineTo(left + size, cy + radius);
        wavePath.close();
        canvas.drawPath(wavePath, wavePaint);
        canvas.restore();

        textPaint.setTextSize(size / 5f);
        // Ascent is negative and descent positive, so subtracting half their sum puts the text's
        // vertical middle on cy.
        float baseline = cy - (textPaint.descent() + textPaint.ascent()) / 2f;
        canvas.drawText(progress + "%", cx, baseline, textPaint);
    }
}
