/*
 * Stand-in for RongCloud's io.rong.imlib.model.MessageContent (the RongCloud SDK can't be had
 * here): the body of a message, carrying the sender's user info. encode() gives the JSON text
 * that the message store keeps in its content column; a "content" field in it is what the
 * conversation list shows as the latest message.
 */
package io.rong.imlib.model;

public abstract class MessageContent {

    private UserInfo userInfo;

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public abstract byte[] encode();
}
