/*
 * Holds one entry with a boolean mIsMaiChu, a stock name, a price as a double and a count as a
 * String. All four are fixed at construction but can still be changed through setters.
 */
package com.obleto.maji.model.discover;

public class DiscoverTiaoCangModel {
    private boolean mIsMaiChu;
    private String mGuPiaoName;
    private double mGuPiaoPrice;
    private String mGuPiaoNum;

    /**
     * Takes the count before the price, the reverse of the field order. Because one is a String
     * and the other a double, the compiler rejects swapped arguments. Declaring this constructor
     * removes Java's default one, so the class has no no-argument constructor.
     */
    public DiscoverTiaoCangModel(boolean mIsMaiChu, String mGuPiaoName, String mGuPiaoNum, double mGuPiaoPrice) {
        this.mIsMaiChu = mIsMaiChu;
        this.mGuPiaoName = mGuPiaoName;
        this.mGuPiaoNum = mGuPiaoNum;
        this.mGuPiaoPrice = mGuPiaoPrice;
    }

    public boolean ismIsMaiChu() {
        return mIsMaiChu;
    }

    public void setmIsMaiChu(boolean mIsMaiChu) {
        this.mIsMaiChu = mIsMaiChu;
    }

    public String getmGuPiaoName() {
        return mGuPiaoName;
    }

    public void setmGuPiaoName(String mGuPiaoName) {
        this.mGuPiaoName = mGuPiaoName;
    }

    public String getmGuPiaoNum() {
        return mGuPiaoNum;
    }

    public void setmGuPiaoNum(String mGuPiaoNum) {
        this.mGuPiaoNum = mGuPiaoNum;
    }

    public double getmGuPiaoPrice() {
        return mGuPiaoPrice;
    }

    public void setmGuPiaoPrice(double mGuPiaoPrice) {
        this.mGuPiaoPrice = mGuPiaoPrice;
    }
}
