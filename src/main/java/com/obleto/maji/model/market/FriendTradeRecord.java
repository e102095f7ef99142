/*
 * Parcelable trade record made of six String fields. The fields are written and read in one fixed
 * order, so a list of records can travel in an Intent and arrive with each field in place. The
 * no-arg constructor plus setters build a record in code; the protected Parcel constructor
 * rebuilds one on the receiving side.
 */
package com.obleto.maji.model.market;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 好友买卖某只股票的记录（持股好友只有用户信息），个股页把列表传给持股好友页
 */
public class FriendTradeRecord implements Parcelable {
    private String userId;     //用户id
    private String userName;   //昵称
    private String userImage;  //头像地址
    private String tradeDate;  //交易日期 yyyy-MM-dd
    /**
     * The price is kept as a String, so any arithmetic on it needs parsing first.
     */
    private String tradeMoney; //成交价
    private String tradeType;  //buyin 买入，buyout 卖出

    public FriendTradeRecord() {
    }

    /**
     * Reads the six fields in the same order writeToParcel writes them: userId, userName,
     * userImage, tradeDate, tradeMoney, tradeType. A new field must go in at the same position on
     * both sides.
     */
    protected FriendTradeRecord(Parcel in) {
        userId = in.readString();
        userName = in.readString();
        userImage = in.readString();
        tradeDate = in.readString();
        tradeMoney = in.readString();
        tradeType = in.readString();
    }

    public static final Creator<FriendTradeRecord> CREATOR = new Creator<FriendTradeRecord>() {
        @Override
        public FriendTradeRecord createFromParcel(Parcel in) {
            // Delegates to the protected constructor, so the read order is kept in that one place.
            return new FriendTradeRecord(in);
        }

        @Override
        public FriendTradeRecord[] newArray(int size) {
            return new FriendTradeRecord[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero means no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order must stay in step with the Parcel constructor above.
        dest.writeString(userId);
        dest.writeString(userName);
        dest.writeString(userImage);
        dest.writeString(tradeDate);
        dest.writeString(tradeMoney);
        dest.writeString(tradeType);
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserImage() {
        return userImage;
    }

    public void setUserImage(String userImage) {
        this.userImage = userImage;
    }

    public String getTradeDate() {
        return tradeDate;
    }

    public void setTradeDate(String tradeDate) {
        this.tradeDate = tradeDate;
    }

    public String getTradeMoney() {
        return tradeMoney;
    }

    public void setTradeMoney(String tradeMoney) {
        this.tradeMoney = tradeMoney;
    }

    public String getTradeType() {
        return tradeType;
    }

    public void setTradeType(String tradeType) {
        this.tradeType = tradeType;
    }
}
