/*
 * Keeps a view's layout height equal to the bottom edge of the window's visible display frame, so
 * the view follows that frame as it grows or shrinks. assistActivity builds an instance that
 * registers a global-layout listener on the view. Each layout pass recomputes the usable height
 * and sets the height and requests layout only when the value differs from the last one recorded.
 */
package com.lordalia.dd.base;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

public class AndroidBug5497Workaround {

    public static void assistActivity (View activity) {
        new AndroidBug5497Workaround(activity);
    }

    private View mChildOfContent;
    private int usableHeightPrevious;
    private ViewGroup.LayoutParams frameLayoutParams;

    private AndroidBug5497Workaround(View activity) {
        // A null view registers nothing, so the call has no effect.
        if (activity != null) {
            mChildOfContent = activity;
            mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                public void onGlobalLayout() {
                    possiblyResizeChildOfContent();
                }
            });
            // The listener fires on a later layout pass, so these params are already stored when
            // possiblyResizeChildOfContent first reads them.
            frameLayoutParams = mChildOfContent.getLayoutParams();
        }
    }

    private void possiblyResizeChildOfContent() {
        int usableHeightNow = computeUsableHeight();
        // usableHeightPrevious starts at 0, so the first pass with a non-zero bottom always
        // applies a height. The check also stops requestLayout from causing endless resize passes,
        // because the next pass sees an equal value.
        if (usableHeightNow != usableHeightPrevious) {
            frameLayoutParams.height = usableHeightNow;
            mChildOfContent.requestLayout();
            usableHeightPrevious = usableHeightNow;
        }
    }

    private int computeUsableHeight() {
        Rect r = new Rect();
        mChildOfContent.getWindowVisibleDisplayFrame(r);
        // This is the frame's bottom coordinate, not its height, so the area above the frame is
        // included. For example, top 72 and bottom 1200 give a view height of 1200.
        return r.bottom;
    }

}
