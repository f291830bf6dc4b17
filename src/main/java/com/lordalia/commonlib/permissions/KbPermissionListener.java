/*
 * Callback for a permission request, told whether it was granted or cancelled, with its request
 * code and permissions.
 */
package com.lordalia.commonlib.permissions;

public interface KbPermissionListener {
    void onPermit(int requestCode, String... permission);

    void onCancel(int requestCode, String... permission);
}
