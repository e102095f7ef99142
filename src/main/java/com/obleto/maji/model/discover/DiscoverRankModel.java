/*
 * Holds one ranking row: rank number, image URL, name, mShouyilv as a double, upvote count, upvote
 * marker and user id.
 */
package com.obleto.maji.model.discover;

public class DiscoverRankModel {
    private int mRankNum;
    private String mImageUrl;
    private String mName;
    private double mShouyilv;
    /**
     * mUpvotedNum and isUpvoted are separate fields; setting one leaves the other unchanged.
     */
    private int mUpvotedNum;
    private String isUpvoted; //0 :未点赞， 1：点了赞
    private long mUserId;


    public int getmRankNum() {
        return mRankNum;
    }

    public void setmRankNum(int mRankNum) {
        this.mRankNum = mRankNum;
    }

    public String getmImageUrl() {
        return mImageUrl;
    }

    public void setmImageUrl(String mImageUrl) {
        this.mImageUrl = mImageUrl;
    }

    public String getmName() {
        return mName;
    }

    public void setmName(String mName) {
        this.mName = mName;
    }

    public double getmShouyilv() {
        return mShouyilv;
    }

    public void setmShouyilv(double mShouyilv) {
        this.mShouyilv = mShouyilv;
    }

    public int getmUpvotedNum() {
        return mUpvotedNum;
    }

    public void setmUpvotedNum(int mUpvotedNum) {
        this.mUpvotedNum = mUpvotedNum;
    }

    /**
     * Despite the is prefix, this returns the String field, not a boolean, so callers must compare
     * text. It is null until setUpvoted runs.
     */
    public String isUpvoted() {
        return isUpvoted;
    }

    public void setUpvoted(String upvoted) {
        isUpvoted = upvoted;
    }

    public long getmUserId() {
        return mUserId;
    }

    public void setmUserId(long mUserId) {
        this.mUserId = mUserId;
    }
}
