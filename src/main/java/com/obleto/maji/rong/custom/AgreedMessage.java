/*
 * Custom RongIM message content tagged "MJ:AgreedMsg" with the ISCOUNTED flag, so it counts toward
 * unread messages. It is built only through obtain, and encode turns its four fields into UTF-8
 * JSON bytes.
 */
package com.obleto.maji.rong.custom;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.Charset;

/**
 * 同意添加好友后发给对方的消息
 */
@MessageTag(value = "MJ:AgreedMsg", flag = MessageTag.ISCOUNTED)
public class AgreedMessage extends MessageContent {
    private String friendId;
    private String name;
    private String portrait;
    private String message;

    /**
     * The private constructor forces callers through obtain.
     */
    private AgreedMessage(String friendId, String name, String portrait, String message) {
        this.friendId = friendId;
        this.name = name;
        this.portrait = portrait;
        this.message = message;
    }

    /**
     * @param friendId 对方的用户 id
     * @param name     自己的昵称
     * @param portrait 自己的头像
     * @param message  消息文字
     */
    public static AgreedMessage obtain(String friendId, String name, String portrait, String message) {
        return new AgreedMessage(friendId, name, portrait, message);
    }

    public String getMessage() {
        return message;
    }

    @Override
    public byte[] encode() {
        JSONObject json = new JSONObject();
        try {
            // Keys differ from field names: friendId goes out as "friend_id" and message as
            // "content". Putting a null value removes the key, so null fields are left out of the
            // JSON.
            json.put("friend_id", friendId);
            json.put("name", name);
            json.put("portrait", portrait);
            json.put("content", message);
        } catch (JSONException e) {
            // A JSONException stops filling at that key, and encode still returns whatever keys
            // were already put.
            e.printStackTrace();
        }
        return json.toString().getBytes(Charset.forName("UTF-8"));
    }
}
