/*
 * Holds one entry with an int id, type, code and name Strings, and two boolean flags, mIsZhongCang
 * and mIsXuanZe.
 */
package com.obleto.maji.model.discover;

public class DiscoverMyGuPiaoModel {
    /**
     * mId is an int that defaults to 0, so an entry created without setmId reads as id 0.
     */
    private int mId;
    private String mType;
    private String mDaima;
    private String mName;
    /**
     * The two flags are separate fields that both start false and are set on their own. No method
     * keeps them in step with each other.
     */
    private boolean mIsZhongCang;
    private boolean mIsXuanZe;

    public String getmName() {
        return mName;
    }

    public void setmName(String mName) {
        this.mName = mName;
    }

    public String getmDaima() {
        return mDaima;
    }

    public void setmDaima(String mDaima) {
        this.mDaima = mDaima;
    }

    public boolean ismIsZhongCang() {
        return mIsZhongCang;
    }

    public void setmIsZhongCang(boolean mIsZhongCang) {
        this.mIsZhongCang = mIsZhongCang;
    }

    public boolean ismIsXuanZe() {
        return mIsXuanZe;
    }

    public void setmIsXuanZe(boolean mIsXuanZe) {
        this.mIsXuanZe = mIsXuanZe;
    }

    public int getmId() {
        return mId;
    }

    public void setmId(int mId) {
        this.mId = mId;
    }

    public String getmType() {
        return mType;
    }

    public void setmType(String mType) {
        this.mType = mType;
    }
}
