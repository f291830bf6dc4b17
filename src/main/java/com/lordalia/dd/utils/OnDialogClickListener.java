/*
 * Two callbacks, onComplete and onClose, taking and returning nothing.
 */
package com.lordalia.dd.utils;

public interface OnDialogClickListener {
    void onComplete();
    void onClose();
}
