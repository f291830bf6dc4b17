/*
 * Produces a decaying spring curve: the output starts at 1, swings around 0 and shrinks, with one
 * swing per factor of input.
 */
package com.lordalia.dd.game;

import android.view.animation.Interpolator;

public class SpringInterpolator implements Interpolator {
    private float factor;
    public SpringInterpolator(float factor)
    {
        this.factor = factor;
    }

    @Override
    public float getInterpolation(float input) {
        // At input 0 the sine term is sin(-π/2), so the result is 1; at input 1, the 2^-10 factor
        // brings it to about 0.001.
        return (float)-(Math.pow(2,-10*input)*Math.sin((input-factor/4)*(2*Math.PI)/factor));
    }
}
