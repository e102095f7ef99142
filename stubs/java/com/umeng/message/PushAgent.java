/*
 * Stand-in for Umeng push's PushAgent (com.umeng.message, not served by Maven Central), with the
 * members this project calls. The device token is made once per install and kept in the app's
 * preferences. There is no push server here: a run (a test, the start command) hands a message
 * to deliver(), which starts the app's push intent service (the manifest's service that extends
 * UmengBaseIntentService) with the message JSON under the extra "body", as a push would arrive.
 */
package com.umeng.message;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;

import java.security.SecureRandom;

public class PushAgent {

    private static final String PREFS = "umeng_push_agent";
    private static final String KEY_TOKEN = "device_token";
    private static PushAgent instance;

    private final Context context;

    private PushAgent(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent(context);
        }
        return instance;
    }

    /** This install's device token: 44 hex digits, made on first use and kept after. */
    public synchronized String getRegistrationId() {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String token = prefs.getString(KEY_TOKEN, null);
        if (token == null) {
            byte[] bytes = new byte[22];
            new SecureRandom().nextBytes(bytes);
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                sb.append(String.format("%02x", b & 0xff));
            }
            token = sb.toString();
            prefs.edit().putString(KEY_TOKEN, token).commit();
        }
        return token;
    }

    /**
     * Delivers one push message (the message JSON: msg_id, body{title, text, custom}, extra{...})
     * to the app's push intent services. Returns how many services were started.
     */
    public static int deliver(Context context, String message) {
        int started = 0;
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    PackageManager.GET_SERVICES);
            if (info.services == null) {
                return 0;
            }
            for (ServiceInfo service : info.services) {
                Class<?> type;
                try {
                    type = Class.forName(service.name);
                } catch (ClassNotFoundException e) {
                    continue;
                }
                if (UmengBaseIntentService.class.isAssignableFrom(type)) {
                    Intent intent = new Intent();
                    intent.setClassName(context.getPackageName(), service.name);
                    intent.putExtra("body", message);
                    context.startService(intent);
                    started++;
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
        return started;
    }
}
