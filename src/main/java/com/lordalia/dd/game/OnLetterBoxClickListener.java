/*
 * Callback contract for taps on the letter box and on a letter at given coordinates.
 */
package com.lordalia.dd.game;

public interface OnLetterBoxClickListener {
    /**
     * 信箱点击
     */
    public void onClick();

    public void onLetterClick(float x, float y);
}
