/*
 * Stand-in for Umeng share's UMShareAPI (com.umeng.socialize, not served by Maven Central), with
 * the members this project calls. There are no WeChat/QQ/Weibo apps here: a platform sign-in
 * answers with the profile given by the system properties maji.social.open_id and
 * maji.social.name (name defaults to "用户" + open_id). With no open_id set, it reports onError,
 * as the real one does when the platform's app is not installed. Answers arrive on the main
 * thread after the call returns.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class UMShareAPI {

    /** The action code passed to UMAuthListener for a sign-in. */
    private static final int ACTION_AUTHORIZE = 0;
    private static UMShareAPI instance;

    private final Handler handler = new Handler(Looper.getMainLooper());

    private UMShareAPI() {
    }

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI();
        }
        return instance;
    }

    /**
     * The activity is ignored in this stub, unlike the real call, which starts the platform app's
     * sign-in from it.
     */
    public void doOauthVerify(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
        final String openId = System.getProperty("maji.social.open_id", "");
        final String name = System.getProperty("maji.social.name", "用户" + openId);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (openId.isEmpty()) {
                    listener.onError(platform, ACTION_AUTHORIZE,
                            new IllegalStateException("没有安装" + platform + "客户端"));
                    return;
                }
                Map<String, String> data = new HashMap<>();
                data.put("openid", openId);
                data.put("uid", openId);
                data.put("name", name);
                data.put("screen_name", name);
                data.put("access_token", UUID.randomUUID().toString());
                listener.onComplete(platform, ACTION_AUTHORIZE, data);
            }
        });
    }

    /** Sign-ins here never go through another activity, so there is no result to pick up. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
