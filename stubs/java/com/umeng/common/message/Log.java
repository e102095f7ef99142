/*
 * Stand-in for the Umeng SDK's log helper (com.umeng.common.message, not served by Maven
 * Central): writes to android.util.Log; a null message is written as "null".
 */
package com.umeng.common.message;

public class Log {

    public static void d(String tag, String msg) {
        android.util.Log.d(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        android.util.Log.e(tag, String.valueOf(msg));
    }
}
