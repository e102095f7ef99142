/*
 * Holds one entry of the top-ten shareholder list kept by StockMeansInfoData: name, holding and
 * share percentage as strings, plus a flag marking an institution.
 */
package com.wellebex.quotewidget.item;

/**
 * 股票详情，前十大股东集合
 */
public class StockFinalInfoTenShareHolder {
    private String shLst;    //股东名称
    private String holdSum;//持股数
    private String pctOfTotalShares; //占总股本比例
    private boolean isInsti;    //是否机构

    public String getShLst() {
        return shLst;
    }

    public void setShLst(String shLst) {
        this.shLst = shLst;
    }

    public String getHoldSum() {
        return holdSum;
    }

    public void setHoldSum(String holdSum) {
        this.holdSum = holdSum;
    }

    public String getPctOfTotalShares() {
        return pctOfTotalShares;
    }

    public void setPctOfTotalShares(String pctOfTotalShares) {
        this.pctOfTotalShares = pctOfTotalShares;
    }

    /**
     * Boolean getter and setter follow the JavaBeans pattern, so the property reads as insti, not
     * isInsti.
     */
    public boolean isInsti() {
        return isInsti;
    }

    public void setInsti(boolean isInsti) {
        this.isInsti = isInsti;
    }
}
