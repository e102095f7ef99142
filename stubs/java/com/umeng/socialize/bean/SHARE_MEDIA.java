/*
 * Stand-in for Umeng share's SHARE_MEDIA (com.umeng.socialize.bean, not served by Maven Central):
 * the platforms this project names.
 */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN, WEIXIN_CIRCLE, QQ, SINA, LINE
}
