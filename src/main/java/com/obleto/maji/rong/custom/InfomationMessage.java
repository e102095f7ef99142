/*
 * Custom message tagged "MJ:InfoMsg" and counted as unread. encode writes title, icon, digest and
 * url as UTF-8 JSON and adds a preview text under "content".
 */
package com.obleto.maji.rong.custom;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.Charset;

/**
 * 分享给好友的资讯
 */
@MessageTag(value = "MJ:InfoMsg", flag = MessageTag.ISCOUNTED)
public class InfomationMessage extends MessageContent {
    private String title;
    private String icon;
    private String digest;
    private String url;

    public InfomationMessage(String title, String icon, String digest, String url) {
        this.title = title;
        this.icon = icon;
        this.digest = digest;
        this.url = url;
    }

    @Override
    public byte[] encode() {
        JSONObject json = new JSONObject();
        try {
            json.put("title", title);
            json.put("icon", icon);
            json.put("digest", digest);
            json.put("url", url);
            // The preview is built from the title: a title of "Rates cut" gives "[资讯] Rates cut",
            // and a null title gives "[资讯] null", because string concatenation prints null.
            json.put("content", "[资讯] " + title);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString().getBytes(Charset.forName("UTF-8"));
    }
}
