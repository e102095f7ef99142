package com.obleto.maji.tools;

import android.content.pm.PackageManager;

public abstract class PermissionUtil {

    /**
     * 检查权限请求结果是否全部授予
     *
     * @param grantResults 权限请求结果
     * @return 全部授予时为 true
     */
    public static boolean verifyPermissions(int[] grantResults) {
        // At least one result must be checked.
        if (grantResults.length < 1) {
            // An empty array, which arrives when the request is cancelled, counts as not granted.
            return false;
        }

        // Verify that each required permission has been granted, otherwise return false.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

}
