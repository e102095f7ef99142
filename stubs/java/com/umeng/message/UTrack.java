/*
 * Stand-in for Umeng push's UTrack (com.umeng.message, not served by Maven Central), with the
 * members this project calls. There is no statistics server here: each report is written to the
 * log as "click:<msg_id>" or "dismiss:<msg_id>".
 */
package com.umeng.message;

import android.content.Context;
import android.util.Log;

import com.umeng.message.entity.UMessage;

public class UTrack {

    private static UTrack instance;

    private UTrack() {
    }

    public static synchronized UTrack getInstance(Context context) {
        if (instance == null) {
            instance = new UTrack();
        }
        return instance;
    }

    public void trackMsgClick(UMessage msg) {
        Log.i("UTrack", "click:" + msg.msg_id);
    }

    public void trackMsgDismissed(UMessage msg) {
        Log.i("UTrack", "dismiss:" + msg.msg_id);
    }
}
