/*
 * Static UI helpers: a short Toast that is shown directly on the main thread or posted to it from
 * any other thread, and dp-to-px conversion using the system display density.
 */
package com.obleto.maji.tools;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.obleto.maji.APPlication;

/**
 * 界面相关的小工具：Toast、dp 转 px
 */
public class UiUtils {

    /**
     * Bound to the main looper when the class loads, so anything posted from any thread runs on
     * the UI thread.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * 用 Application 的 context 显示 Toast，可在任意线程调用
     */
    public static void showToast(String text) {
        showToast(APPlication.getAPPlication(), text);
    }

    /**
     * 显示短 Toast，可在任意线程调用
     */
    public static void showToast(Context context, final String text) {
        // The application context outlives any Activity passed in, so the Toast, or the posted
        // Runnable, holds no reference to a finishing screen.
        final Context appContext = context.getApplicationContext() != null
                ? context.getApplicationContext() : context;
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(appContext, text, Toast.LENGTH_SHORT).show();
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(appContext, text, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * dp 转 px（四舍五入）
     */
    public static int dp2px(float dp) {
        float density = Resources.getSystem().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel for positive values: 3dp at
        // density 1.5 gives 4.5 + 0.5 = 5.0, so the result is 5.
        return (int) (dp * density + 0.5f);
    }
}
