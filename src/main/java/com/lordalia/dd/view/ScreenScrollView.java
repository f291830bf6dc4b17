/*
 * Two-axis pan container. measureChildWithMargins lets the single child keep its own size, and
 * maxScrollX and maxScrollY turn the child's excess over the padded viewport into scroll ranges.
 * Every move goes through the overridden scrollTo, which clamps to those ranges, whether it comes
 * from a drag through scrollBy, a fling or smoothScrollBy. Flings and smooth scrolls share one
 * OverScroller that scrollStep advances frame by frame, and a new touch stops it. onScrollChanged
 * hands each position change to the listener.
 */
package com.lordalia.dd.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.OverScroller;

/**
 * Scroll container for one child larger than the screen in both directions: it pans, flings and
 * smooth-scrolls on both axes and reports each change of scroll position; it stops at the edges.
 */
public class ScreenScrollView extends FrameLayout {

    /**
     * Holds the state of the running fling or smooth scroll; scrollStep reads it.
     */
    private final OverScroller scroller;
    private final int touchSlop;
    private final int minFlingVelocity;
    private final int maxFlingVelocity;
    private VelocityTracker velocityTracker;
    private float lastX, lastY;
    private boolean dragging;
    private OnScrollChangeListener onScrollChangeListener;
    /**
     * Moves one frame of a running smooth scroll or fling, then asks for the next frame.
     */
    private final Runnable scrollStep = new Runnable() {
        @Override
        public void run() {
            // computeScrollOffset returns false once the motion has ended or was forced to finish,
            // and that ends the chain of posted frames.
            if (scroller.computeScrollOffset()) {
                scrollTo(scroller.getCurrX(), scroller.getCurrY());
                postOnAnimation(this);
            }
        }
    };

    public ScreenScrollView(Context context) {
        this(context, null);
    }

    public ScreenScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new OverScroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
    }

    /**
     * The view has no elastic pull past its edges: this setting changes nothing.
     */
    public void setFlexible(boolean flexible) {
    }

    public void setOnScrollChangeListener(OnScrollChangeListener onScrollChangeListener) {
        this.onScrollChangeListener = onScrollChangeListener;
    }

    /**
     * The child is measured at its own size, unbounded on both axes.
     */
    @Override
    protected void measureChildWithMargins(View child, int parentWidthMeasureSpec, int widthUsed,
                                           int parentHeightMeasureSpec, int heightUsed) {
        MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
        // A fixed size in the layout params is kept exactly; MATCH_PARENT and WRAP_CONTENT (both
        // negative) become UNSPECIFIED, so the child may grow larger than this view.
        int widthSpec = lp.width >= 0
                ? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int heightSpec = lp.height >= 0
                ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        child.measure(widthSpec, heightSpec);
    }

    private int maxScrollX() {
        if (getChildCount() == 0) return 0;
        // Example: a 1500 px wide child in a 1080 px view with 20 px padding on each side gives a
        // 1040 px viewport and a max scroll of 460; a narrower child gives 0.
        return Math.max(0, getChildAt(0).getWidth() - (getWidth() - getPaddingLeft() - getPaddingRight()));
    }

    private int maxScrollY() {
        if (getChildCount() == 0) return 0;
        return Math.max(0, getChildAt(0).getHeight() - (getHeight() - getPaddingTop() - getPaddingBottom()));
    }

    @Override
    public void scrollTo(int x, int y) {
        // Both axes stay within 0 to max, so no move scrolls past an edge; with no child both
        // limits are 0.
        super.scrollTo(clamp(x, maxScrollX()), clamp(y, maxScrollY()));
    }

    private static int clamp(int value, int max) {
        return Math.max(0, Math.min(max, value));
    }

    public void smoothScrollBy(int dx, int dy) {
        if (getChildCount() == 0) return;
        scroller.forceFinished(true);
        int x = getScrollX();
        int y = getScrollY();
        // The target is clamped first, so the motion ends on the edge: scrollX 400, max 460 and dx
        // 100 give a distance of 60.
        scroller.startScroll(x, y, clamp(x + dx, maxScrollX()) - x, clamp(y + dy, maxScrollY()) - y);
        startScrollSteps();
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (onScrollChangeListener != null) {
            onScrollChangeListener.onScrollChange(l, t, oldl, oldt);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = ev.getX();
                lastY = ev.getY();
                // A touch that lands during a fling or smooth scroll counts as a drag at once and
                // stops the motion, so the child doesn't get it as a tap.
                dragging = !scroller.isFinished();
                scroller.forceFinished(true);
                break;
            case MotionEvent.ACTION_MOVE:
                // Movement past the slop on either axis starts a drag; the last point is reset so
                // that the first scroll step doesn't jump by the slop.
                if (Math.abs(ev.getX() - lastX) > touchSlop || Math.abs(ev.getY() - lastY) > touchSlop) {
                    dragging = true;
                    lastX = ev.getX();
                    lastY = ev.getY();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                break;
        }
        // Returning true takes the rest of the gesture from the child and sends it to
        // onTouchEvent.
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Obtained on the first event of a gesture and recycled in endDrag.
        if (velocityTracker == null) velocityTracker = VelocityTracker.obtain();
        velocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                scroller.forceFinished(true);
                lastX = event.getX();
                lastY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                // The deltas are reversed because content moves against the finger: dragging 30 px
                // right gives dx -30 and lowers scrollX.
                int dx = (int) (lastX - event.getX());
                int dy = (int) (lastY - event.getY());
                if (!dragging && (Math.abs(dx) > touchSlop || Math.abs(dy) > touchSlop)) {
                    dragging = true;
                }
                if (dragging) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                    lastX = event.getX();
                    lastY = event.getY();
                    scrollBy(dx, dy);
                }
                return true;
            case MotionEvent.ACTION_UP:
                // Velocity in px per second, capped at maxFlingVelocity, and negated for the same
                // reason as the drag deltas.
                velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                int vx = (int) -velocityTracker.getXVelocity();
                int vy = (int) -velocityTracker.getYVelocity();
                if (Math.abs(vx) > minFlingVelocity || Math.abs(vy) > minFlingVelocity) {
                    // The fling's bounds match the scroll ranges, so it stops at the edges.
                    scroller.fling(getScrollX(), getScrollY(), vx, vy, 0, maxScrollX(), 0, maxScrollY());
                    startScrollSteps();
                }
                endDrag();
                return true;
            case MotionEvent.ACTION_CANCEL:
                endDrag();
                return true;
        }
        return super.onTouchEvent(event);
    }

    private void startScrollSteps() {
        // Removing any pending step first keeps a single frame loop running.
        removeCallbacks(scrollStep);
        postOnAnimation(scrollStep);
    }

    private void endDrag() {
        dragging = false;
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    public interface OnScrollChangeListener {
        void onScrollChange(int l, int t, int oldl, int oldt);
    }
}
