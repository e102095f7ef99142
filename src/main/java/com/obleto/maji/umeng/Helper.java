/*
 * Offers a static check of whether a service with a given class name appears in the
 * ActivityManager's list of running services.
 */
package com.obleto.maji.umeng;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

/**
 * 推送相关的辅助方法
 */
public class Helper {

    /**
     * 本应用中名为 className 的服务是否正在运行
     */
    public static boolean isServiceRunning(Context context, String className) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        // Integer.MAX_VALUE asks for every service the system will report. On newer Android
        // versions this list is limited to the caller's own services.
        List<ActivityManager.RunningServiceInfo> services = manager.getRunningServices(Integer.MAX_VALUE);
        if (services == null) {
            return false;
        }
        for (ActivityManager.RunningServiceInfo info : services) {
            // The match is exact on the class name the system reports, so a short class name will
            // not match.
            if (info.service.getClassName().equals(className)) {
                return true;
            }
        }
        return false;
    }
}
