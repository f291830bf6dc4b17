/*
 * One callback receiving a MotionEvent, returning nothing, unlike View.OnTouchListener.
 */
package com.lordalia.dd.utils;

import android.view.MotionEvent;

public interface OnLoopViewTouchListener {
    void onTouch(MotionEvent event);
}
