/*
 * Holds one group's int id plus its intro, image, name and position as Strings. Each field is read
 * and written only through its getm/setm pair.
 */
package com.obleto.maji.model.discover;

public class DiscoverInfoKindModel {
    private int mGroupId;
    private String mGroupIntro;
    private String mGroupImg;
    private String mGroupName;
    /**
     * mGroupPosition is a String, not a number, so any ordering by position has to parse it. It is
     * null until set.
     */
    private String mGroupPosition;

    public int getmGroupId() {
        return mGroupId;
    }

    public void setmGroupId(int mGroupId) {
        this.mGroupId = mGroupId;
    }

    public String getmGroupIntro() {
        return mGroupIntro;
    }

    public void setmGroupIntro(String mGroupIntro) {
        this.mGroupIntro = mGroupIntro;
    }

    public String getmGroupImg() {
        return mGroupImg;
    }

    public void setmGroupImg(String mGroupImg) {
        this.mGroupImg = mGroupImg;
    }

    public String getmGroupName() {
        return mGroupName;
    }

    public void setmGroupName(String mGroupName) {
        this.mGroupName = mGroupName;
    }

    public String getmGroupPosition() {
        return mGroupPosition;
    }

    public void setmGroupPosition(String mGroupPosition) {
        this.mGroupPosition = mGroupPosition;
    }
}
