/*
 * Holds a market with its list of TypeItem entries, each carrying price unit, precision, trade
 * date and TradeTime spans. Most market fields have setters only. Getters exist for the market
 * code, trade date and time zone code, and the type list can be set but not read back here. Lists
 * are stored by reference, so later changes the caller makes to them show through.
 */
package com.wellebex.quotewidget.item;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A market from the quote server's market list (business 3, function 2002) and its types. Both
 * are serializable, as the market caches are written with ObjectOutputStream.
 */
public class Market implements Serializable {
    /**
     * A fixed version id keeps cached instances loadable while the field layout stays compatible.
     * Changing a field's type would make older caches fail to load.
     */
    private static final long serialVersionUID = 1L;
    private String mMarketCode;
    private String mMarketName;
    private int mMarketDate;
    private int mTradeDate;
    private int mSummerTimeFlag;
    private int mTimezone;
    /**
     * This precision belongs to the market as a whole; each TypeItem carries its own separate
     * value.
     */
    private int mPricePrecision;
    private String mTimeZoneCode;
    /**
     * Null until setTypeItems is called.
     */
    private ArrayList<TypeItem> mTypeItems;

    /**
     * A type of the market; its code is qualified by the market, e.g. "XSHG.ESA".
     */
    public static class TypeItem implements Serializable {
        /**
         * The nested class has its own version id because it is serialized inside the market's
         * type list.
         */
        private static final long serialVersionUID = 1L;
        private String mMarketTypeCode;
        private String mMarketTypeName;
        private int mPriceUnit;
        private int mPricePrecision;
        private int mTradeDate;
        /**
         * Null until setTradeTimes is called; it holds the caller's list, not a copy.
         */
        private ArrayList<TradeTime> mTradeTimes;

        public String getMarketTypeCode() {
            return mMarketTypeCode;
        }

        public void setMarketTypeCode(String marketTypeCode) {
            this.mMarketTypeCode = marketTypeCode;
        }

        public String getMarketTypeName() {
            return mMarketTypeName;
        }

        public void setMarketTypeName(String marketTypeName) {
            this.mMarketTypeName = marketTypeName;
        }

        public int getPriceUnit() {
            return mPriceUnit;
        }

        public void setPriceUnit(int priceUnit) {
            this.mPriceUnit = priceUnit;
        }

        public int getPricePrecision() {
            return mPricePrecision;
        }

        public void setPricePrecision(int pricePrecision) {
            this.mPricePrecision = pricePrecision;
        }

        public int getTradeDate() {
            return mTradeDate;
        }

        public void setTradeDate(int tradeDate) {
            this.mTradeDate = tradeDate;
        }

        public ArrayList<TradeTime> getTradeTimes() {
            return mTradeTimes;
        }

        public void setTradeTimes(ArrayList<TradeTime> tradeTimes) {
            this.mTradeTimes = tradeTimes;
        }
    }

    public String getMarketCode() {
        return mMarketCode;
    }

    public void setMarketCode(String marketCode) {
        this.mMarketCode = marketCode;
    }

    public void setMarketName(String marketName) {
        this.mMarketName = marketName;
    }

    public void setMarketDate(int marketDate) {
        this.mMarketDate = marketDate;
    }

    public int getTradeDate() {
        return mTradeDate;
    }

    public void setTradeDate(int tradeDate) {
        this.mTradeDate = tradeDate;
    }

    public void setSummerTimeFlag(int summerTimeFlag) {
        this.mSummerTimeFlag = summerTimeFlag;
    }

    public void setTimezone(int timezone) {
        this.mTimezone = timezone;
    }

    public void setPricePrecision(int pricePrecision) {
        this.mPricePrecision = pricePrecision;
    }

    public String getTimeZoneCode() {
        return mTimeZoneCode;
    }

    public void setTimeZoneCode(String timeZoneCode) {
        this.mTimeZoneCode = timeZoneCode;
    }

    /**
     * The caller's list is stored, not copied.
     */
    public void setTypeItems(ArrayList<TypeItem> typeItems) {
        this.mTypeItems = typeItems;
    }
}
