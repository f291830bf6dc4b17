package com.lordalia.dd.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lordalia.dd.utils.OnItemClickListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Carousel that sets its children round a flat ring seen from a little above: the front child is
 * centred, largest and drawn last; the others shrink, fade and rise towards the back. A sideways
 * drag turns the ring and, on release, it settles with the nearest child in front. Tapping a child
 * reports it and turns it to the front.
 */
public class LoopRotarySwitchView extends FrameLayout {

    public enum AutoScrollDirection {
        left, right
    }

    /**
     * Ring radius in px.
     */
    private float r = 200;
    /**
     * How far the back of the ring rises, as a fraction of r.
     */
    private float multiple = 0.1f;
    /**
     * Turn of the ring in degrees; child i sits at rotation + i * 360 / count, 0 being the front.
     */
    private float rotation = 0;
    private float lastX;
    private boolean dragging;
    private final int touchSlop;
    private ValueAnimator settleAnimator;
    private OnItemClickListener onItemClickListener;
    /**
     * Child indexes from the back of the ring to the front, and each child's depth.
     */
    private final List<Integer> drawOrder = new ArrayList<>();
    private float[] depths = new float[0];

    public LoopRotarySwitchView(Context context) {
        this(context, null);
    }

    public LoopRotarySwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setChildrenDrawingOrderEnabled(true);
    }

    public LoopRotarySwitchView setR(float r) {
        this.r = r;
        requestLayout();
        return this;
    }

    public LoopRotarySwitchView setMultiple(float multiple) {
        this.multiple = multiple;
        requestLayout();
        return this;
    }

    /**
     * The ring turns only by hand: the automatic turning's settings change nothing.
     */
    public LoopRotarySwitchView setAutoRotation(boolean autoRotation) {
        return this;
    }

    public LoopRotarySwitchView setAutoRotationTime(long autoRotationTime) {
        return this;
    }

    public LoopRotarySwitchView setAutoScrollDirection(AutoScrollDirection autoScrollDirection) {
        return this;
    }

    /**
     * The listener gets the child's index and the child.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
    }

    @Override
    public void onViewAdded(final View child) {
        super.onViewAdded(child);
        child.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                int index = indexOfChild(v);
                if (index < 0) return;
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(index, v);
                }
                float step = 360f / getChildCount();
                // The nearest turn that brings this child to angle 0.
                float target = -index * step;
                target += Math.round((rotation - target) / 360f) * 360f;
                animateTo(target);
            }
        });
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        applyPositions();
    }

    private void applyPositions() {
        int count = getChildCount();
        drawOrder.clear();
        depths = new float[count];
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            double angle = Math.toRadians(rotation + i * 360f / count);
            float depth = (float) Math.cos(angle);   // 1 at the front, -1 at the back
            float near = (depth + 1) / 2f;
            child.setTranslationX((float) (r * Math.sin(angle)));
            child.setTranslationY(r * multiple * depth);
            child.setScaleX(0.6f + 0.4f * near);
            child.setScaleY(0.6f + 0.4f * near);
            child.setAlpha(0.5f + 0.5f * near);
            depths[i] = depth;
            drawOrder.add(i);
        }
        // Back children are drawn first so the front one covers them.
        Collections.sort(drawOrder, new Comparator<Integer>() {
            @Override
            public int compare(Integer a, Integer b) {
                return Float.compare(depths[a], depths[b]);
            }
        });
        invalidate();
    }

    @Override
    protected int getChildDrawingOrder(int childCount, int drawingPosition) {
        if (drawOrder.size() != childCount) return drawingPosition;
        return drawOrder.get(drawingPosition);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastX = ev.getX();
                dragging = false;
                stopMotion();
                break;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(ev.getX() - lastX) > touchSlop) {
                    dragging = true;
                    lastX = ev.getX();
                    getParent().requestDisallowInterceptTouchEvent(true);
                    return true;
                }
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                stopMotion();
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getX() - lastX;
                if (!dragging && Math.abs(dx) <= touchSlop) return true;
                dragging = true;
                getParent().requestDisallowInterceptTouchEvent(true);
                lastX = event.getX();
                // A drag of one arc length turns the ring by the same arc: dx / r radians.
                rotation += (float) Math.toDegrees(dx / Math.max(1f, r));
                applyPositions();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                if (getChildCount() > 0) {
                    float step = 360f / getChildCount();
                    animateTo(Math.round(rotation / step) * step);
                }
                return true;
        }
        return super.onTouchEvent(event);
    }

    private void animateTo(float target) {
        if (settleAnimator != null) settleAnimator.cancel();
        settleAnimator = ValueAnimator.ofFloat(rotation, target);
        settleAnimator.setDuration(300);
        settleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                rotation = (float) animation.getAnimatedValue();
                applyPositions();
            }
        });
        settleAnimator.start();
    }

    private void stopMotion() {
        if (settleAnimator != null) settleAnimator.cancel();
    }

    @Override
    protected void onDetachedFromWindow() {
        stopMotion();
        super.onDetachedFromWindow();
    }
}
