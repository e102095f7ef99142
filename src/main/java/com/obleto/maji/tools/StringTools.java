/*
 * Small helpers for empty-string checks and for turning a millisecond span into short Chinese
 * text.
 */
package com.obleto.maji.tools;

public class StringTools {

    /**
     * 判断是否是空串
     */
    public static boolean isEmptyStr(String str) {
        if (str == null || "".equals(str)) {
            return true;
        } else {
            return false;
        }
    }

    public static String formatDuring(long mss) {
        long days = mss / (1000 * 60 * 60 * 24);
        long hours = (mss % (1000 * 60 * 60 * 24)) / (1000 * 60 * 60);
        long minutes = (mss % (1000 * 60 * 60)) / (1000 * 60);
        long seconds = (mss % (1000 * 60)) / 1000;
        // Only the largest non-zero unit is shown: 90,061,000 ms is 1 day 1 h 1 min 1 s and gives
        // "1天". The full form is reached only when some unit is negative.
        return   days > 0 ?days + "天" : (days==0 && hours > 0 ? hours + "小时"
                :((days==0 && hours==0 &&minutes > 0 ) ? minutes + "分钟":
                ((days==0 && hours==0 &&minutes==0 ) ?  seconds + "秒":
                        (days + "天" + hours + "小时" + minutes + "分钟" + seconds + "秒") )));
    }
}
