/*
 * Starts an endless small up-and-down float on a view; it is used for the letter.
 */
package com.lordalia.dd.game;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.view.View;

public class VerticalAnimator {
    private static int animDuration = 1000;//动画时长
    @SuppressLint("WrongConstant")
    public static void floatAnim(View view){
        // Moves between -3 and 3 px of translationY each second; a repeat count of -1 equals
        // ValueAnimator.INFINITE.
        ObjectAnimator oaSele = ObjectAnimator.ofFloat(view, "translationY",
                -3, 3,-3);
        oaSele.setDuration(1000);
        oaSele.setRepeatCount(-1);
        oaSele.setRepeatMode(-1);
        oaSele.start();
        AnimatorSet set = new AnimatorSet();
        set.play(oaSele);
        set.setStartDelay(animDuration);
        set.start();
    }
}
