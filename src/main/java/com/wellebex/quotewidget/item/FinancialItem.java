/*
 * Holds one security's financial figures: ratios and net asset as doubles, the holder count as a
 * long, and share and value amounts as preformatted text. Only PE, PB rate, market value and
 * circulation value have setters here. The other fields keep Java defaults, null or 0, as far as
 * this class goes.
 */
package com.wellebex.quotewidget.item;

import java.io.Serializable;

/**
 * 证券的财务数据：股本、净资产、市盈率等，股本与市值为带单位的文字。
 */
public class FinancialItem implements Serializable {
    /**
     * A fixed version id lets serialized copies load as long as the field layout stays compatible.
     */
    private static final long serialVersionUID = 1L;
    private String mTotalShares;
    private String mCirculationShares;
    private double mNetAsset;
    private double mROE;
    private double mPE;
    private double mEPS;
    /**
     * Stored as a long, so holder counts beyond the int range fit.
     */
    private long mStockHolders;
    private String mMarketValue;
    private String mCirculationValue;
    private double mPBRate;

    public String getTotalShares() {
        return mTotalShares;
    }

    public String getCirculationShares() {
        return mCirculationShares;
    }

    public double getNetAsset() {
        return mNetAsset;
    }

    public double getROE() {
        return mROE;
    }

    public double getPE() {
        return mPE;
    }

    public void setPE(double pe) {
        this.mPE = pe;
    }

    public double getEPS() {
        return mEPS;
    }

    public long getStockHolders() {
        return mStockHolders;
    }

    public String getMarketValue() {
        return mMarketValue;
    }

    public void setMarketValue(String marketValue) {
        this.mMarketValue = marketValue;
    }

    public String getCirculationValue() {
        return mCirculationValue;
    }

    public void setCirculationValue(String circulationValue) {
        this.mCirculationValue = circulationValue;
    }

    public double getPBRate() {
        return mPBRate;
    }

    public void setPBRate(double pbRate) {
        this.mPBRate = pbRate;
    }
}
