/*
 * Creates a fresh 1.5 s spring stretch that grows a view upward from its bottom-left corner when
 * the view is tapped.
 */
package com.lordalia.dd.game;

import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

public class TreeAnimation {

    public static Animation getAnimation() {
        // Y scale runs from 1 to 1.1 with the pivot at the bottom. Because the spring curve starts
        // at 1 and settles at 0, the view jumps to 1.1 and wobbles back to its normal size.
        Animation scaleAnimation = new ScaleAnimation(1f, 1f, 1f, 1.1f
                , Animation.RELATIVE_TO_SELF, 0.0f
                , Animation.RELATIVE_TO_SELF, 1.0f
        );
        scaleAnimation.setDuration(1500);
        scaleAnimation.setInterpolator(new SpringInterpolator(0.3f));
        return scaleAnimation;
    }
}
