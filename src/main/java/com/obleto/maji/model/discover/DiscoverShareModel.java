/*
 * Holds only a name, which can be read but is never set by this class.
 */
package com.obleto.maji.model.discover;

/**
 * 一个分享途径（如微信、QQ）
 */
public class DiscoverShareModel {
    private String mName;

    public String getmName() {
        return mName;
    }
}
