/*
 * Mutable pair of an int id and a name; an id that was never set reads as 0. The getters and
 * setters keep the m prefix in their names.
 */
package com.obleto.maji.model.discover;

/**
 * 相同股票匹配中被选中的一只股票（搜索条件标签）；mId 与持仓页的 DiscoverMyGuPiaoModel.mId 相同
 */
public class DiscoverSelectGuPiaoModel {
    private int mId;
    private String mName;

    public int getmId() {
        return mId;
    }

    public void setmId(int mId) {
        this.mId = mId;
    }

    public String getmName() {
        return mName;
    }

    public void setmName(String mName) {
        this.mName = mName;
    }
}
