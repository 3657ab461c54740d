// Stand-in for RTPermission's OnPermissionResultListener: outcome of a runtime permission request.
package com.lwkandroid.rtpermission.listener;

public interface OnPermissionResultListener {
    void onAllGranted(String[] permissionsGranted);

    void onDeined(String[] permissionsDeined);
}
