/*
 * Holds an image URL, a name, a boolean sex flag and an int distance for one match entry.
 */
package com.obleto.maji.model.discover;

public class DiscoverMatchInfo{

    private String mImageUrl;
    private String  mName;
    private boolean mSex;
    private int mDistance;

    /**
     * The image URL is read here through mImageUrl() and written only through setmImageId, not
     * through a getm/setm pair like the other fields.
     */
    public String mImageUrl() {
        return mImageUrl;
    }

    public void setmImageId(String mImageUrl) {
        this.mImageUrl = mImageUrl;
    }

    public String getmName() {
        return mName;
    }

    public void setmName(String mName) {
        this.mName = mName;
    }

    public boolean ismSex() {
        return mSex;
    }

    public void setmSex(boolean mSex) {
        this.mSex = mSex;
    }

    public int getmDistance() {
        return mDistance;
    }

    public void setmDistance(int mDistance) {
        this.mDistance = mDistance;
    }
}
