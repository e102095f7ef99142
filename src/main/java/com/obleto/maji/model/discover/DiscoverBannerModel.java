/*
 * Holds a banner's int id, a URL kept as a String and a content link kept as an android.net.Uri.
 * The two link fields are set separately and never converted into each other.
 */
package com.obleto.maji.model.discover;

import android.net.Uri;

public class DiscoverBannerModel {
    private int mBannerId;
    private String mBannerUrl;
    private Uri mBannerContent;


    public int getmBannerId() {
        return mBannerId;
    }

    public void setmBannerId(int mBannerId) {
        this.mBannerId = mBannerId;
    }

    public String getmBannerUrl() {
        return mBannerUrl;
    }

    public void setmBannerUrl(String mBannerUrl) {
        this.mBannerUrl = mBannerUrl;
    }

    public Uri getmBannerContent() {
        return mBannerContent;
    }

    public void setmBannerContent(Uri mBannerContent) {
        this.mBannerContent = mBannerContent;
    }
}
