/*
 * Holds app-wide values: the update-info URL built from ApiTrade.URL and a base directory for
 * local files. It also looks up the app's own version code and name through PackageManager.
 * BASE_PATH is fixed once, when the class is first loaded.
 */
package com.obleto.maji.tools;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;

import com.obleto.maji.APPlication;
import com.obleto.maji.api.ApiTrade;

import java.io.File;

/**
 * 全局公用的地址、路径和版本信息
 */
public class CommonMap {

    /** 查询最新版本信息的地址，返回 UpdateAppModel 的 JSON */
    public static final String updateAppInfoUrl = ApiTrade.URL + "app/update_info";

    /** 本地文件（如录音）的根目录，以分隔符结尾 */
    public static final String BASE_PATH = getBasePath();

    /**
     * Tries the app's external files dir, then its internal files dir. Only when the application
     * object is null does it fall back to a "maji" folder under the external storage root. Because
     * BASE_PATH is set at class load, a null application at that moment leaves the fallback path
     * in place for the rest of the process.
     */
    private static String getBasePath() {
        File dir = null;
        APPlication app = APPlication.getAPPlication();
        if (app != null) {
            // 应用自己的外部存储目录不需要存储权限
            dir = app.getExternalFilesDir(null);
            // getExternalFilesDir returns null when shared storage is not available.
            if (dir == null) {
                dir = app.getFilesDir();
            }
        }
        if (dir == null) {
            dir = new File(Environment.getExternalStorageDirectory(), "maji");
        }
        // The trailing separator lets callers append a file name directly.
        return dir.getAbsolutePath() + File.separator;
    }

    /**
     * 当前应用的 versionCode，取不到时返回 0
     */
    public static int getVersionCode(Context context) {
        try {
            // Looks up this app's own package with flags 0, since only the version fields are
            // read.
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * 当前应用的 versionName，取不到时返回 ""
     */
    public static String getVersionName(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName == null ? "" : info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }
}
