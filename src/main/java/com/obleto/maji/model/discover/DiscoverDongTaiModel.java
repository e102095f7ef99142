/*
 * Describes one entry with a user id, name, image Uri, creation time and a Type tag, plus an
 * optional transfer list, answer data and audio fields. Callers fill whichever fields fit the
 * entry, since nothing ties a Type value to the fields it needs.
 */
package com.obleto.maji.model.discover;

import android.net.Uri;

import com.obleto.maji.ui.discover.model.DiscoverLatestDynamicModel;

import java.util.List;

public class DiscoverDongTaiModel {
    private long mUserId;
    private Uri mImageUrl;
    private String mName;
    private long mCreateTime;
    /**
     * The element type is nested inside DiscoverLatestDynamicModel from the ui package, so changes
     * to that nested bean reach this model too. The list reference is stored and returned without
     * copying.
     */
    private List<DiscoverLatestDynamicModel.TransferInfoBean.TransferVosBean.UserTransferVosBean> mTransferList;
    private int mAnswerNum;
    /**
     * Null until setType is called, so code that switches on getType must handle a missing tag.
     */
    private Type type;
    private List<String> mAnswerImageUrlList;

    private int mTrackId; //声音的trackId
    private boolean isSubscribed; //是否订阅了
    private String mHasTouTing;//是否已投听过音频


    public long getmUserId() {
        return mUserId;
    }

    public void setmUserId(long mUserId) {
        this.mUserId = mUserId;
    }

    public Type getType() {
        return type;
    }

    public void setType(Type type) {
        this.type = type;
    }


    /**
     * There are exactly two tags, JIAOYI and DATING. The enum is nested, so outside code refers to
     * it as DiscoverDongTaiModel.Type.
     */
    public enum Type{
        JIAOYI,DATING
    }



    public Uri getmImageUrl() {
        return mImageUrl;
    }

    public void setmImageUrl(Uri mImageUrl) {
        this.mImageUrl = mImageUrl;
    }

    public String getmName() {
        return mName;
    }

    public void setmName(String mName) {
        this.mName = mName;
    }

    public long getmCreateTime() {
        return mCreateTime;
    }

    public void setmCreateTime(long mCreateTime) {
        this.mCreateTime = mCreateTime;
    }

    public List<DiscoverLatestDynamicModel.TransferInfoBean.TransferVosBean.UserTransferVosBean> getmTransferList() {
        return mTransferList;
    }

    public void setmTransferList(List<DiscoverLatestDynamicModel.TransferInfoBean.TransferVosBean.UserTransferVosBean> mTransferList) {
        this.mTransferList = mTransferList;
    }

    public int getmAnswerNum() {
        return mAnswerNum;
    }

    public void setmAnswerNum(int mAnswerNum) {
        this.mAnswerNum = mAnswerNum;
    }

    public List<String> getmAnswerImageUrlList() {
        return mAnswerImageUrlList;
    }

    public void setmAnswerImageUrlList(List<String> mAnswerImageUrlList) {
        this.mAnswerImageUrlList = mAnswerImageUrlList;
    }

    public int getmTrackId() {
        return mTrackId;
    }

    public void setmTrackId(int mTrackId) {
        this.mTrackId = mTrackId;
    }

    public boolean isSubscribed() {
        return isSubscribed;
    }

    /**
     * The boolean is exposed as isSubscribed/setSubscribed, without the m prefix that the other
     * accessors use.
     */
    public void setSubscribed(boolean subscribed) {
        isSubscribed = subscribed;
    }

    public String getmHasTouTing() {
        return mHasTouTing;
    }

    public void setmHasTouTing(String mHasTouTing) {
        this.mHasTouTing = mHasTouTing;
    }
}
