/*
 * Extends the quote widget's Realtime item with extra stock fields: a keyword, a flag string
 * isTing, change amount and change rate as text, a code, a name and the previous close price. Only
 * plain getters and setters are added, so it can be passed anywhere a Realtime is expected.
 */
package com.obleto.maji.model.market;

import com.wellebex.quotewidget.item.Realtime;

public class MyStock extends Realtime {

    protected String keyword;
    protected String isTing;
    protected String px_change; //涨跌额
    protected String px_change_rate;//涨跌幅
    protected String mStockcode;
    /**
     * The only numeric field added here; the change figures above are strings, so arithmetic on
     * them needs parsing first.
     */
    protected double mPreClosePrice;
    protected String mStockName;

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public String getIsTing() {
        return isTing;
    }

    public void setIsTing(String isTing) {
        this.isTing = isTing;
    }

    public String getPx_change() {
        return px_change;
    }

    public void setPx_change(String px_change) {
        this.px_change = px_change;
    }

    public String getPx_change_rate() {
        return px_change_rate;
    }

    public void setPx_change_rate(String px_change_rate) {
        this.px_change_rate = px_change_rate;
    }

    public String getmStockcode() {
        return mStockcode;
    }

    public void setmStockcode(String mStockcode) {
        this.mStockcode = mStockcode;
    }

    public String getmStockName() {
        return mStockName;
    }

    public void setmStockName(String mStockName) {
        this.mStockName = mStockName;
    }

    public double getmPreClosePrice() {
        return mPreClosePrice;
    }

    public void setmPreClosePrice(double mPreClosePrice) {
        this.mPreClosePrice = mPreClosePrice;
    }
}
