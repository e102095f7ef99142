/*
 * Carries one nearby user's profile, sex, stock code, income ratio and distance for display. Each
 * field has a getm/setm pair, and no values are computed.
 */
package com.obleto.maji.model.discover;

public class DiscoverNearbyFriend {
    private String mUserImg;
    /**
     * mUserID ends in a capital ID, unlike the mUserId spelling in the other discover models, so
     * its accessors are getmUserID and setmUserID.
     */
    private long mUserID;
    private String mNickName;
    /**
     * Sex is kept as an int here, while DiscoverMatchInfo uses a boolean and
     * DiscoverXiangTongGuPiaoModel a String. Values cannot be passed between these models without
     * conversion.
     */
    private int mSex;
    private String mStockCode;
    private double mIncomeRatio;
    private double mDistance;
    private String mProfile; //个人简介
    private String mMobile; //手机号

    public String getmUserImg() {
        return mUserImg;
    }

    public void setmUserImg(String mUserImg) {
        this.mUserImg = mUserImg;
    }

    public long getmUserID() {
        return mUserID;
    }

    public void setmUserID(long mUserID) {
        this.mUserID = mUserID;
    }

    public String getmNickName() {
        return mNickName;
    }

    public void setmNickName(String mNickName) {
        this.mNickName = mNickName;
    }

    public int getmSex() {
        return mSex;
    }

    public void setmSex(int mSex) {
        this.mSex = mSex;
    }

    public String getmStockCode() {
        return mStockCode;
    }

    public void setmStockCode(String mStockCode) {
        this.mStockCode = mStockCode;
    }

    public double getmIncomeRatio() {
        return mIncomeRatio;
    }

    public void setmIncomeRatio(double mIncomeRatio) {
        this.mIncomeRatio = mIncomeRatio;
    }

    public double getmDistance() {
        return mDistance;
    }

    public void setmDistance(double mDistance) {
        this.mDistance = mDistance;
    }

    public String getmProfile() {
        return mProfile;
    }

    public void setmProfile(String mProfile) {
        this.mProfile = mProfile;
    }

    public String getmMobile() {
        return mMobile;
    }

    public void setmMobile(String mMobile) {
        this.mMobile = mMobile;
    }
}
