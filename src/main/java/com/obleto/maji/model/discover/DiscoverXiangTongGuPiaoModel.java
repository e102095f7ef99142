/*
 * Holds one user's image URL, name, sex, profile, stock code, stock ratio as a double, mobile
 * number and user id, each through its own getm/setm pair.
 */
package com.obleto.maji.model.discover;

public class DiscoverXiangTongGuPiaoModel {
   private String mImgUrl;
   private String mName;
    /**
     * mSex is a String here and is stored as given, so its text must match whatever callers
     * compare it against.
     */
    private String mSex;
    private String mProfile;
    private String mStockCode;
    private double mStockRatio;
    private String mMobileNo;
    /**
     * mUserId is a long that defaults to 0. It and mStockRatio are the only fields that are not
     * Strings.
     */
    private long mUserId;

    public String getmName() {
        return mName;
    }

    public void setmName(String mName) {
        this.mName = mName;
    }

    public String getmImgUrl() {
        return mImgUrl;
    }

    public void setmImgUrl(String mImgUrl) {
        this.mImgUrl = mImgUrl;
    }

    public String getmSex() {
        return mSex;
    }

    public void setmSex(String mSex) {
        this.mSex = mSex;
    }

    public String getmProfile() {
        return mProfile;
    }

    public void setmProfile(String mProfile) {
        this.mProfile = mProfile;
    }

    public String getmStockCode() {
        return mStockCode;
    }

    public void setmStockCode(String mStockCode) {
        this.mStockCode = mStockCode;
    }

    public double getmStockRatio() {
        return mStockRatio;
    }

    public void setmStockRatio(double mStockRatio) {
        this.mStockRatio = mStockRatio;
    }

    public String getmMobileNo() {
        return mMobileNo;
    }

    public void setmMobileNo(String mMobileNo) {
        this.mMobileNo = mMobileNo;
    }

    public long getmUserId() {
        return mUserId;
    }

    public void setmUserId(long mUserId) {
        this.mUserId = mUserId;
    }
}
