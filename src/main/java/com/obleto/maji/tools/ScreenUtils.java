/*
 * Static helpers that read pixel sizes from the context's display metrics and from the platform's
 * status bar dimension resource.
 */
package com.obleto.maji.tools;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * 屏幕尺寸工具
 */
public class ScreenUtils {

    /**
     * 屏幕宽度（px）
     */
    public static int getScreenWidth(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    /**
     * 屏幕高度（px）
     */
    public static int getScreenHeight(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.heightPixels;
    }

    /**
     * 状态栏高度（px），取不到时返回 0
     */
    public static int getStatusHeight(Context context) {
        // getIdentifier returns 0 when no such resource exists, so the check falls through to 0
        // instead of calling getDimensionPixelSize with an invalid id.
        int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resId > 0) {
            return context.getResources().getDimensionPixelSize(resId);
        }
        return 0;
    }
}
