/*
 * Stand-in for Umeng share's ShareAction (com.umeng.socialize, not served by Maven Central), with
 * the members this project calls. There are no platform apps here: share() reports to the
 * listener on the main thread, onResult when a platform and something to share (title, text, URL
 * or image) are given, onError otherwise.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

public class ShareAction {

    private UMShareListener listener;
    private SHARE_MEDIA platform;
    private String title;
    private String text;
    private String targetUrl;
    private UMImage media;

    /**
     * The activity is ignored in this stub, unlike the real ShareAction, which opens the chosen
     * platform's share screen from it.
     */
    public ShareAction(Activity activity) {
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction withTitle(String title) {
        this.title = title;
        return this;
    }

    public ShareAction withText(String text) {
        this.text = text;
        return this;
    }

    public ShareAction withTargetUrl(String url) {
        this.targetUrl = url;
        return this;
    }

    public ShareAction withMedia(UMImage image) {
        this.media = image;
        return this;
    }

    public void share() {
        final boolean hasContent = title != null || text != null || targetUrl != null || media != null;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (platform == null) {
                    listener.onError(null, new IllegalStateException("没有选择分享平台"));
                } else if (!hasContent) {
                    listener.onError(platform, new IllegalStateException("分享内容为空"));
                } else {
                    Log.i("ShareAction", platform + ": " + title + " " + targetUrl
                            + (media != null ? " " + media.toUrl() : ""));
                    listener.onResult(platform);
                }
            }
        });
    }
}
