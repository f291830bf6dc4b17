/*
 * Two callbacks, onShow and onHide, taking and returning nothing.
 */
package com.lordalia.dd.utils;

public interface PopupButtonListener {
    void onShow();
    void onHide();
}
