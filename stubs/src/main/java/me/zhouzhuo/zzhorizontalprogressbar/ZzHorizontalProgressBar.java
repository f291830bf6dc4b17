package me.zhouzhuo.zzhorizontalprogressbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for ZzHorizontalProgressBar (me.zhouzhuo.zzhorizontalprogressbar): a rounded horizontal
 * bar drawn on the Canvas, filled by progress / max, with an optional border.
 */
public class ZzHorizontalProgressBar extends View {

    private int max = 100;
    private int progress;
    private int bgColor = 0xFFE0E0E0;
    private int progressColor = 0xFF4CAF50;
    // Transparent until set: no border is drawn.
    private int borderColor = Color.TRANSPARENT;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    /**
     * XML attributes are not read here, so the colors, max and progress come only from the setters
     * and the defaults; the library's bar takes them from its zpb_ attributes as well.
     */
    public ZzHorizontalProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** A max of 0 or less draws an empty bar. */
    public void setMax(int max) {
        this.max = max;
        invalidate();
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    public void setProgressColor(int progressColor) {
        this.progressColor = progressColor;
        invalidate();
    }

    public void setBorderColor(int borderColor) {
        this.borderColor = borderColor;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float border = getResources().getDisplayMetrics().density;
        float left = getPaddingLeft() + border;
        float top = getPaddingTop() + border;
        float right = getWidth() - getPaddingRight() - border;
        float bottom = getHeight() - getPaddingBottom() - border;
        float radius = (bottom - top) / 2;

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(bgColor);
        rect.set(left, top, right, bottom);
        canvas.drawRoundRect(rect, radius, radius, paint);

        if (max > 0 && progress > 0) {
            float ratio = Math.min(1f, (float) progress / max);
            paint.setColor(progressColor);
            rect.set(left, top, left + (right - left) * ratio, bottom);
            canvas.drawRoundRect(rect, radius, radius, paint);
        }

        if (Color.alpha(borderColor) != 0) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(border);
            paint.setColor(borderColor);
            rect.set(left, top, right, bottom);
            canvas.drawRoundRect(rect, radius, radius, paint);
        }
    }
}
