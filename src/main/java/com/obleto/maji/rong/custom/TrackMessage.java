/*
 * Carries a stock-inquiry chat message for the Rong IM library. The constructor takes every field
 * at once, the getters expose them, and encode() turns them into a UTF-8 JSON payload for sending.
 * The @MessageTag registers the type as "MJ:TrackMsg" with the ISCOUNTED flag. Only the
 * constructor assigns the fields.
 */
package com.obleto.maji.rong.custom;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.Charset;

/**
 * 打听：向好友打听一只股票，或把别人的打听推荐给好友
 */
@MessageTag(value = "MJ:TrackMsg", flag = MessageTag.ISCOUNTED)
public class TrackMessage extends MessageContent {
    private String title;
    private String period;
    private String content;
    private String stockType;
    private String stockName;
    private String stockCode;
    private String trackId;
    private String nickName;
    private String userId;
    private String userHeadPic;
    private long time;//秒

    public TrackMessage(String title, String period, String content, String stockType, String stockName,
                        String stockCode, String trackId, String nickName, String userId, String userHeadPic,
                        long time) {
        this.title = title;
        this.period = period;
        this.content = content;
        this.stockType = stockType;
        this.stockName = stockName;
        this.stockCode = stockCode;
        this.trackId = trackId;
        this.nickName = nickName;
        this.userId = userId;
        this.userHeadPic = userHeadPic;
        this.time = time;
    }

    public String getPeriod() {
        return period;
    }

    public String getContent() {
        return content;
    }

    public String getStockType() {
        return stockType;
    }

    public String getStockName() {
        return stockName;
    }

    public String getStockCode() {
        return stockCode;
    }

    public String getTrackId() {
        return trackId;
    }

    public String getNickName() {
        return nickName;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserHeadPic() {
        return userHeadPic;
    }

    public long getTime() {
        return time;
    }

    @Override
    public byte[] encode() {
        // The JSON keys are snake_case and differ from the field names. The content field goes out
        // as "track_content", while "content" carries a preview built from the title: title "X"
        // gives "[打听] X". With org.json, putting a null value removes the key, so null fields are
        // simply absent from the payload.
        JSONObject json = new JSONObject();
        try {
            json.put("title", title);
            json.put("period", period);
            json.put("track_content", content);
            json.put("stock_type", stockType);
            json.put("stock_name", stockName);
            json.put("stock_code", stockCode);
            json.put("track_id", trackId);
            json.put("nick_name", nickName);
            json.put("user_id", userId);
            json.put("user_head_pic", userHeadPic);
            json.put("time", time);
            json.put("content", "[打听] " + title);
        } catch (JSONException e) {
            // A failed put is only logged, and the keys added before it are still encoded.
            e.printStackTrace();
        }
        // The charset is named explicitly so the payload is UTF-8 whatever the device default is.
        return json.toString().getBytes(Charset.forName("UTF-8"));
    }

    @Override
    public String toString() {
        // Lists only the identifying fields, not the text or the avatar.
        return "TrackMessage{title='" + title + "', stockName='" + stockName + "', stockCode='" + stockCode
                + "', trackId='" + trackId + "', userId='" + userId + "', time=" + time + "}";
    }
}
