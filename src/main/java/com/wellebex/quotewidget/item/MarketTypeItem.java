/*
 * Plain holder for one market-type entry, where every field is a String that stays null until its
 * setter runs and no value is checked.
 */
package com.wellebex.quotewidget.item;

/**
 * 市场类型配置的一项（QWQuoteBase.loadMarketType 从 XML 的 typeTtem 结点读入）：名称、H5 的市场类型值、
 * 说明和缩写标记。缩写标记即大金（缩略版）的市场值。
 */
public class MarketTypeItem {
    private String mName;
    private String mH5Value;
    private String mDesc;
    private String mTag;

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        this.mName = name;
    }

    public String getH5Value() {
        return mH5Value;
    }

    public void setH5Value(String h5Value) {
        this.mH5Value = h5Value;
    }

    public void setDesc(String desc) {
        this.mDesc = desc;
    }

    public String getTag() {
        return mTag;
    }

    public void setTag(String tag) {
        this.mTag = tag;
    }

    /** 大金的市场值，即缩写标记 */
    public String getDtkValue() {
        // Reads the same field as getTag, so a call to setTag changes both results.
        return mTag;
    }
}
