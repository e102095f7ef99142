/*
 * Parcelable card holding a user id, name and portrait. It is rebuilt on the other side through
 * the no-arg constructor and direct field writes in CREATOR.
 */
package com.obleto.maji.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 推荐给好友的名片
 */
public class FriendBean implements Parcelable {
    private String userId;
    private String name;
    private String portrait;

    public FriendBean() {
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPortrait() {
        return portrait;
    }

    public void setPortrait(String portrait) {
        this.portrait = portrait;
    }

    @Override
    public int describeContents() {
        // Zero means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order userId, name, portrait must match the read order in createFromParcel;
        // reordering either side would swap fields when the card is rebuilt.
        dest.writeString(userId);
        dest.writeString(name);
        dest.writeString(portrait);
    }

    public static final Creator<FriendBean> CREATOR = new Creator<FriendBean>() {
        @Override
        public FriendBean createFromParcel(Parcel source) {
            // Assigns the private fields directly, which the nested Creator may do because it is
            // declared inside FriendBean.
            FriendBean bean = new FriendBean();
            bean.userId = source.readString();
            bean.name = source.readString();
            bean.portrait = source.readString();
            return bean;
        }

        @Override
        public FriendBean[] newArray(int size) {
            return new FriendBean[size];
        }
    };
}
