/*
 * Stand-in for StringUtils of the utdid library (com.ta.utdid2, shipped inside the Umeng SDK, not
 * served by Maven Central), with the one member this project calls.
 */
package com.ta.utdid2.android.utils;

public class StringUtils {

    /** True for null and for "". */
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }
}
