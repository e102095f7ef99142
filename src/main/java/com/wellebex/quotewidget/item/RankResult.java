/*
 * Mutable holder for one ranking cell whose fields stay null or 0 until set, with the color kept
 * as a raw int.
 */
package com.wellebex.quotewidget.item;

/**
 * 排行列表一格的显示结果：文字、颜色与所属的排序字段。
 */
public class RankResult {
    private String mValue;
    private int mColor;
    private int mKey;

    public String getValue() {
        return mValue;
    }

    public void setValue(String value) {
        this.mValue = value;
    }

    public int getColor() {
        return mColor;
    }

    public void setColor(int color) {
        this.mColor = color;
    }

    public int getKey() {
        return mKey;
    }

    public void setKey(int key) {
        this.mKey = key;
    }
}
