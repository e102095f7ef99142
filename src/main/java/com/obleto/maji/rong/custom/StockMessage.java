/*
 * Custom message tagged "MJ:StockMsg" and counted as unread. encode writes the stock type, name,
 * code and price as UTF-8 JSON, and adds a preview under "content" built from the name and price.
 */
package com.obleto.maji.rong.custom;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.Charset;

/**
 * 分享给好友的股票
 */
@MessageTag(value = "MJ:StockMsg", flag = MessageTag.ISCOUNTED)
public class StockMessage extends MessageContent {
    private String stockType;
    private String stockName;
    private String stockCode;
    private String stockPrice;

    public StockMessage(String stockType, String stockName, String stockCode, String stockPrice) {
        this.stockType = stockType;
        this.stockName = stockName;
        this.stockCode = stockCode;
        this.stockPrice = stockPrice;
    }

    @Override
    public byte[] encode() {
        JSONObject json = new JSONObject();
        try {
            // A null field is dropped from the JSON, because put with null removes the key, but it
            // still prints as "null" inside the content preview.
            json.put("stock_type", stockType);
            json.put("stock_name", stockName);
            json.put("stock_code", stockCode);
            json.put("stock_price", stockPrice);
            // Name and price are joined by a space, so name "ABC" with price "10.5" gives "[股票]
            // ABC 10.5".
            json.put("content", "[股票] " + stockName + " " + stockPrice);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString().getBytes(Charset.forName("UTF-8"));
    }

    @Override
    public String toString() {
        // Lists all four fields but not the content preview that encode builds.
        return "StockMessage{stockType='" + stockType + "', stockName='" + stockName + "', stockCode='" + stockCode
                + "', stockPrice='" + stockPrice + "'}";
    }
}
