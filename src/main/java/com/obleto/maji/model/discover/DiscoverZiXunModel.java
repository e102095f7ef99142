/*
 * Holds one item: three int ids (mChannelId, mGroupId, mZiXunId), a title, mGengXinTime as a long,
 * mGuanzhuNum, an image URL, a channel title, a channel source, the isGuanZhu flag and a read
 * count. Each field has a plain accessor pair, and nothing is derived.
 */
package com.obleto.maji.model.discover;

public class DiscoverZiXunModel {
    /**
     * The three ids are all ints that default to 0, so an unset id reads as 0 and cannot be told
     * apart from a real id of 0.
     */
    private int mChannelId;
    private int mGroupId;
    private int mZiXunId;
    private String mZiXunTitle;
    private long mGengXinTime;
    private int mGuanzhuNum;
    private String mImageUrl;
    private String mChannelTitle;
    private int mChannelSource;
    /**
     * isGuanZhu and mGuanzhuNum are separate fields; changing the flag through setGuanZhu does not
     * adjust the count.
     */
    private boolean isGuanZhu;
    /**
     * mReadCount is an int here, while DiscoverArticleModel keeps its read count as a String.
     */
    private int mReadCount;

    public int getmChannelId() {
        return mChannelId;
    }

    public void setmChannelId(int mChannelId) {
        this.mChannelId = mChannelId;
    }

    public int getmGroupId() {
        return mGroupId;
    }

    public void setmGroupId(int mGroupId) {
        this.mGroupId = mGroupId;
    }

    public int getmZiXunId() {
        return mZiXunId;
    }

    public void setmZiXunId(int mZiXunId) {
        this.mZiXunId = mZiXunId;
    }

    public String getmZiXunTitle() {
        return mZiXunTitle;
    }

    public void setmZiXunTitle(String mZiXunTitle) {
        this.mZiXunTitle = mZiXunTitle;
    }

    public long getmGengXinTime() {
        return mGengXinTime;
    }

    public void setmGengXinTime(long mGengXinTime) {
        this.mGengXinTime = mGengXinTime;
    }

    public int getmGuanzhuNum() {
        return mGuanzhuNum;
    }

    public void setmGuanzhuNum(int mGuanzhuNum) {
        this.mGuanzhuNum = mGuanzhuNum;
    }

    public String getmImageUrl() {
        return mImageUrl;
    }

    public void setmImageUrl(String mImageUrl) {
        this.mImageUrl = mImageUrl;
    }

    public String getmChannelTitle() {
        return mChannelTitle;
    }

    public void setmChannelTitle(String mChannelTitle) {
        this.mChannelTitle = mChannelTitle;
    }

    public boolean isGuanZhu() {
        return isGuanZhu;
    }

    public void setGuanZhu(boolean guanZhu) {
        isGuanZhu = guanZhu;
    }

    public int getmChannelSource() {
        return mChannelSource;
    }

    public void setmChannelSource(int mChannelSource) {
        this.mChannelSource = mChannelSource;
    }

    public int getmReadCount() {
        return mReadCount;
    }

    public void setmReadCount(int mReadCount) {
        this.mReadCount = mReadCount;
    }
}
