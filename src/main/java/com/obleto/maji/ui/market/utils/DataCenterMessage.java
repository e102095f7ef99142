/*
 * A plain holder that pairs a request's tag with its reply payload. The payload is stored untyped
 * and cast on read, so the receiver must know which type belongs to each Message.what.
 */
package com.obleto.maji.ui.market.utils;

/**
 * H5DataCenter（及 StockUtils.SendMessage）交给界面的消息内容，作为 Message.obj：请求时给的标识
 * （userInfo）和应答的数据。Message.what 为功能号，如 3001 实时行情。
 */
public class DataCenterMessage {

    private Object mUserInfo;
    private Object mMessageData;

    public Object getUserInfo() {
        return mUserInfo;
    }

    public void setUserInfo(Object userInfo) {
        mUserInfo = userInfo;
    }

    public void setMessageData(Object messageData) {
        mMessageData = messageData;
    }

    /**
     * @param defaultValue 没有数据时返回的值；其类型即调用者期望的数据类型
     * @return 应答的数据
     */
    @SuppressWarnings("unchecked")
    public <T> T getMessageData(T defaultValue) {
        // The cast is unchecked. A wrong expected type only fails where the result is used; for
        // example, asking for a List while a Realtime is stored throws ClassCastException at the
        // caller's assignment. defaultValue is returned only when nothing was stored.
        return mMessageData == null ? defaultValue : (T) mMessageData;
    }
}
