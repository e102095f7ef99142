/*
 * Stand-in for Umeng share's UMAuthListener (com.umeng.socialize, not served by Maven Central):
 * the answer of a platform sign-in (UMShareAPI.doOauthVerify).
 */
package com.umeng.socialize;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

public interface UMAuthListener {
    void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data);

    void onError(SHARE_MEDIA platform, int action, Throwable t);

    void onCancel(SHARE_MEDIA platform, int action);
}
