/*
 * Stand-in for RongCloud's io.rong.common.RLog (the RongCloud SDK can't be had here): the SDK's
 * log, handed on to android.util.Log.
 */
package io.rong.common;

import android.util.Log;

public class RLog {

    public static int i(String tag, String msg) {
        return Log.i(tag, msg);
    }
}
