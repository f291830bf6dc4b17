/*
 * Callback contract with four actions; writeBack and next carry an int id, while the others carry
 * nothing.
 */
package com.lordalia.dd.game;

public interface OnLetterClickListener {
    /**
     * 写回信回调
     */
    public void writeBack(int id);

    /**
     * 炫果实回调
     */
    public void readFruits();

    /**
     * 关闭信箱
     */
    public void dismiss();

    /**
     * 再写一封信
     */
    public void next(int id);
}
