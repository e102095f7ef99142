/*
 * Holds one entry with a background colour int, a name, a numeric size bkNum and a percentage kept
 * as text. The class is also its own raw Comparator. Because compare reads only its two arguments,
 * any instance, even an empty one, can sort a list of these entries by bkNum from largest to
 * smallest.
 */
package com.obleto.maji.model.market;

import java.util.Comparator;

public class MarketPositionBK implements Comparator {


    private int BgColor;                //背景颜色
    private String BkName;
    private double bkNum;
    private String bkPercent;
    public MarketPositionBK() {
    }

    public MarketPositionBK(int bgColor, String bkName, double bkNum,String bkPercent) {
        BgColor = bgColor;
        BkName = bkName;
        this.bkNum = bkNum;
        this.bkPercent = bkPercent;
    }

    public String getBkPercent() {
        return bkPercent;
    }

    public void setBkPercent(String bkPercent) {
        this.bkPercent = bkPercent;
    }

    public int getBgColor() {
        return BgColor;
    }

    public void setBgColor(int bgColor) {
        BgColor = bgColor;
    }

    public String getBkName() {
        return BkName;
    }

    public void setBkName(String bkName) {
        BkName = bkName;
    }

    public double getBkNum() {
        return bkNum;
    }

    public void setBkNum(double bkNum) {
        this.bkNum = bkNum;
    }

    @Override
    public String toString() {
        return "MarketPositionBK{" +
                "BgColor=" + BgColor +
                ", BkName='" + BkName + '\'' +
                ", bkNum=" + bkNum +
                ", bkPercent='" + bkPercent + '\'' +
                '}';
    }

    @Override
    public int compare(Object lhs, Object rhs) {
        MarketPositionBK  marketPositionBK1= (MarketPositionBK) lhs;
        MarketPositionBK  marketPositionBK2= (MarketPositionBK) rhs;
       // Returns 1 when lhs is smaller, 0 when equal and -1 otherwise, which puts larger bkNum
       // first: 5 against 3 gives -1, so 5 sorts ahead. Arguments that are not MarketPositionBK
       // fail at the casts above.
       return marketPositionBK1.getBkNum()<marketPositionBK2.getBkNum()?1:marketPositionBK1.getBkNum()==marketPositionBK2.getBkNum()?0:-1;
    }
}
