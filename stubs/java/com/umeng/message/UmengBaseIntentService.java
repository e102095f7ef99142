/*
 * Stand-in for Umeng push's UmengBaseIntentService (com.umeng.message, not served by Maven
 * Central): an IntentService that hands each delivered intent (see PushAgent.deliver) to
 * onMessage on its worker thread.
 */
package com.umeng.message;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

public abstract class UmengBaseIntentService extends IntentService {

    public UmengBaseIntentService() {
        super("UmengBaseIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            onMessage(this, intent);
        }
    }

    /** One push message; its JSON is the intent's "body" extra. */
    protected void onMessage(Context context, Intent intent) {
    }
}
