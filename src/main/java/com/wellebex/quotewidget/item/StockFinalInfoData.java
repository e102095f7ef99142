/*
 * Holds one stock's per-share figures and balance-sheet totals as plain text, one field per
 * figure, with a getter and setter for each. Nothing is parsed, computed or checked here: each
 * setter stores the string it gets, null included, and each getter hands back that same string. No
 * figure is derived from another, so totals such as total assets are not summed from their current
 * and non-current parts, and whoever fills the object must supply each one.
 */
package com.wellebex.quotewidget.item;

/**
 * 股票详情，最终财务信息基本数据
 */
public class StockFinalInfoData {
    /**
     * All figures are Strings, so formatting, units and any empty or missing marker pass through
     * unchanged, and numeric comparison needs parsing by the caller.
     */
    private String basicEps;   //基本每股收益
    private String totalOperRevenueps;   //每股营业收入
    private String eps;     //每股税后利润
    private String ebitps;  //每股息税前利润
    private String naps;    //每股净资产
    /**
     * The asset and liability totals below sit beside their parts but are set independently, so
     * nothing here keeps them consistent.
     */
    private String totalNonCurrentAssets; //非流动资产合计
    private String totalCurrentAssets;  //流动资产合计
    private String totalAssets; //总资产
    private String totalCurrentLiability; //流动负债合计
    private String totalLiability;  //总负债
    private String totalShareHolderEquity; //股东权益合计

    public String getBasicEps() {
        return basicEps;
    }

    public void setBasicEps(String basicEps) {
        this.basicEps = basicEps;
    }

    public String getTotalOperRevenueps() {
        return totalOperRevenueps;
    }

    public void setTotalOperRevenueps(String totalOperRevenueps) {
        this.totalOperRevenueps = totalOperRevenueps;
    }

    public String getEps() {
        return eps;
    }

    public void setEps(String eps) {
        this.eps = eps;
    }

    public String getEbitps() {
        return ebitps;
    }

    public void setEbitps(String ebitps) {
        this.ebitps = ebitps;
    }

    public String getNaps() {
        return naps;
    }

    public void setNaps(String naps) {
        this.naps = naps;
    }

    public String getTotalNonCurrentAssets() {
        return totalNonCurrentAssets;
    }

    public void setTotalNonCurrentAssets(String totalNonCurrentAssets) {
        this.totalNonCurrentAssets = totalNonCurrentAssets;
    }

    public String getTotalCurrentAssets() {
        return totalCurrentAssets;
    }

    public void setTotalCurrentAssets(String totalCurrentAssets) {
        this.totalCurrentAssets = totalCurrentAssets;
    }

    public String getTotalAssets() {
        return totalAssets;
    }

    public void setTotalAssets(String totalAssets) {
        this.totalAssets = totalAssets;
    }

    public String getTotalCurrentLiability() {
        return totalCurrentLiability;
    }

    public void setTotalCurrentLiability(String totalCurrentLiability) {
        this.totalCurrentLiability = totalCurrentLiability;
    }

    public String getTotalLiability() {
        return totalLiability;
    }

    public void setTotalLiability(String totalLiability) {
        this.totalLiability = totalLiability;
    }

    public String getTotalShareHolderEquity() {
        return totalShareHolderEquity;
    }

    public void setTotalShareHolderEquity(String totalShareHolderEquity) {
        this.totalShareHolderEquity = totalShareHolderEquity;
    }
}
