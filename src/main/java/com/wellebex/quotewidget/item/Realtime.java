/*
 * Holds one security's realtime quote as mutable fields, with prices in yuan and volumes in
 * shares. Code, code type, name and previous close live in an embedded Stock, and their getters
 * and setters delegate to it; every other value sits in a field of Realtime. Volume and money are
 * set together by setVolumeAndMoney, which also derives the average price. Price change and change
 * percent are recomputed on each call from the new price and previous close and formatted by
 * QWFormatUtils. Market value, circulation value and P/B come from the attached FinancialItem when
 * one is present.
 */
package com.wellebex.quotewidget.item;

import com.wellebex.quotewidget.utils.QWFormatUtils;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 实时行情：一只证券的报价（业务 3 功能 3001 的一条记录），价格已按价格单位换算为元。
 * 报价里没有的字段保持 0 或空列表。
 */
public class Realtime implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * 一档买卖盘：价格、量（股）以及该档的委托队列。
     */
    public static class PriceVolumeItem implements Serializable {
        private static final long serialVersionUID = 1L;
        public double price;
        public long volume;
        /** 该档的委托笔数 */
        public int entrustCount;
        /**
         * Null after either constructor and stays null unless someone assigns it, so readers must
         * check before iterating.
         */
        public ArrayList<Integer> entrustQueue;

        public PriceVolumeItem() {
        }

        /**
         * Leaves entrustCount at 0 and entrustQueue null.
         */
        public PriceVolumeItem(double price, long volume) {
            this.price = price;
            this.volume = volume;
        }
    }

    /**
     * Final and created with each Realtime, so getStock never returns null, and the code, type,
     * name and pre-close accessors all read and write this one object.
     */
    private final Stock mStock = new Stock();
    private double mOpenPrice;
    private double mHighPrice;
    private double mLowPrice;
    private double mNewPrice;
    private double mAveragePrice;
    private double mWeightingAveragePrice;
    private long mTotalVolume;
    private double mTotalMoney;
    /**
     * Unrounded amount passed to setVolumeAndMoney; mTotalMoney holds the same amount rounded to a
     * whole number.
     */
    private double mPreciseTotalMoney;
    private long mCurrent;
    private long mInside;
    private long mOutside;
    private int mHand;
    private double mHighLimitPrice;
    private double mLowLimitPrice;
    private int mTradeMinutes;
    private int mDataTime;
    private int mTradeStatus;
    private double mEntrustRate;
    private double mEntrustDiff;
    private double mVolumeRatio;
    private double mTurnoverRatio;
    private FinancialItem mFinancial;
    /**
     * Both depth lists start empty rather than null, and the getters hand out the live list, so a
     * caller that adds to it changes this quote.
     */
    private ArrayList<PriceVolumeItem> mBuyPriceList = new ArrayList<PriceVolumeItem>();
    private ArrayList<PriceVolumeItem> mSellPriceList = new ArrayList<PriceVolumeItem>();
    private ArrayList<Realtime> mRiseLeading;
    private long mRiseCount;
    private long mFallCount;
    private long mTotalStocks;
    private long mFuturesAmount;
    private long mFuturesPrevAmount;
    private double mFuturesAmountDelta;
    private double mFuturesPrevSettlement;
    private double mFuturesSettlement;
    private double m52WeekHighPrice;
    private double m52WeekLowPrice;
    private double mBeforeAfterPrice;
    private double mFundValue;
    private double mIOPV;

    public Realtime() {
    }

    /**
     * Returns the embedded Stock itself, so changes made through it show up in getCode, getName
     * and getPreClosePrice.
     */
    public Stock getStock() {
        return mStock;
    }

    public String getCode() {
        return mStock.getStockCode();
    }

    public void setCode(String code) {
        mStock.setStockCode(code);
    }

    public String getCodeType() {
        return mStock.getCodeType();
    }

    public void setCodeType(String codeType) {
        mStock.setCodeType(codeType);
    }

    public String getName() {
        return mStock.getStockName();
    }

    public void setName(String name) {
        mStock.setStockName(name);
    }

    public double getPreClosePrice() {
        return mStock.getPreClosePrice();
    }

    public void setPreClosePrice(double preClosePrice) {
        mStock.setPreClosePrice(preClosePrice);
    }

    public double getOpenPrice() {
        return mOpenPrice;
    }

    public void setOpenPrice(double openPrice) {
        this.mOpenPrice = openPrice;
    }

    public double getHighPrice() {
        return mHighPrice;
    }

    public void setHighPrice(double highPrice) {
        this.mHighPrice = highPrice;
    }

    public double getLowPrice() {
        return mLowPrice;
    }

    public void setLowPrice(double lowPrice) {
        this.mLowPrice = lowPrice;
    }

    public double getNewPrice() {
        return mNewPrice;
    }

    public void setNewPrice(double newPrice) {
        this.mNewPrice = newPrice;
    }

    /** 均价：成交额 / 成交量，无成交时为 0 */
    public double getAveragePrice() {
        return mAveragePrice;
    }

    public double getWeightingAveragePrice() {
        return mWeightingAveragePrice;
    }

    public long getTotalVolume() {
        return mTotalVolume;
    }

    public double getTotalMoney() {
        return mTotalMoney;
    }

    public double getPreciseTotalMoney() {
        return mPreciseTotalMoney;
    }

    /**
     * 设置成交量（股）与成交额（元），并由此算出均价。
     */
    public void setVolumeAndMoney(long totalVolume, double totalMoney) {
        // Example: volume 1000 and money 12345.6 give mTotalMoney 12346, mPreciseTotalMoney
        // 12345.6 and an average price of 12.3456.
        mTotalVolume = totalVolume;
        // Math.round returns a long, which is widened back to double here, so the fraction of a
        // yuan is dropped.
        mTotalMoney = Math.round(totalMoney);
        mPreciseTotalMoney = totalMoney;
        // Divides only when volume is non-zero; otherwise the average is 0 instead of NaN or
        // infinity.
        mAveragePrice = totalVolume == 0 ? 0 : totalMoney / totalVolume;
        // The weighted average is not computed on its own; it always equals the plain average set
        // on the line above.
        mWeightingAveragePrice = mAveragePrice;
    }

    /** 现手 */
    public long getCurrent() {
        return mCurrent;
    }

    /** 内盘 */
    public long getInside() {
        return mInside;
    }

    /** 外盘 */
    public long getOutside() {
        return mOutside;
    }

    /** 每手股数，未知时为 0 */
    public int getHand() {
        return mHand;
    }

    public ArrayList<PriceVolumeItem> getBuyPriceList() {
        return mBuyPriceList;
    }

    public ArrayList<PriceVolumeItem> getSellPriceList() {
        return mSellPriceList;
    }

    public double getHighLimitPrice() {
        return mHighLimitPrice;
    }

    public double getLowLimitPrice() {
        return mLowLimitPrice;
    }

    /** 当日已交易的分钟数 */
    public int getTradeMinutes() {
        return mTradeMinutes;
    }

    public void setTradeMinutes(int tradeMinutes) {
        this.mTradeMinutes = tradeMinutes;
    }

    /** 行情时间 HHMM */
    public int getDataTime() {
        return mDataTime;
    }

    public void setDataTime(int dataTime) {
        this.mDataTime = dataTime;
    }

    /** 交易状态，7 或 21 为停牌 */
    public int getTradeStatus() {
        return mTradeStatus;
    }

    /** 涨跌额，按价格精度格式化 */
    public String getPriceChange() {
        // The difference is taken on every call from the current new price and the pre-close held
        // in mStock, and mStock is passed along to the formatter.
        return QWFormatUtils.formatPriceChange(mStock, mNewPrice - getPreClosePrice());
    }

    /** 涨跌幅，如 "1.23%"；昨收为 0 时为 "0.00%" */
    public String getPriceChangePrecent() {
        // Example: pre-close 10 and new price 10.5 pass 0.05 to formatPercent; a zero pre-close
        // passes 0 instead of dividing by zero.
        double preClose = getPreClosePrice();
        return QWFormatUtils.formatPercent(preClose == 0 ? 0 : (mNewPrice - preClose) / preClose);
    }

    /** 委比 */
    public double getEntrustRate() {
        return mEntrustRate;
    }

    public void setEntrustRate(double entrustRate) {
        this.mEntrustRate = entrustRate;
    }

    /** 委差 */
    public double getEntrustDiff() {
        return mEntrustDiff;
    }

    /** 量比 */
    public double getVolumeRatio() {
        return mVolumeRatio;
    }

    public void setVolumeRatio(double volumeRatio) {
        this.mVolumeRatio = volumeRatio;
    }

    /** 换手率 */
    public double getTurnoverRatio() {
        return mTurnoverRatio;
    }

    public void setTurnoverRatio(double turnoverRatio) {
        this.mTurnoverRatio = turnoverRatio;
    }

    public FinancialItem getFinancial() {
        return mFinancial;
    }

    public void setFinancial(FinancialItem financial) {
        this.mFinancial = financial;
    }


    /** 总市值，如 "12.34亿"；没有财务数据时为 "--" */
    public String getMarketValue() {
        // Each of the three financial getters checks mFinancial for null on every call, so
        // setFinancial(null) sends them back to "--".
        return mFinancial == null ? "--" : mFinancial.getMarketValue();
    }

    /** 流通市值，格式同 getMarketValue */
    public String getCirculationValue() {
        return mFinancial == null ? "--" : mFinancial.getCirculationValue();
    }

    /** 市净率；没有财务数据时为 "--" */
    public String getPBRate() {
        return mFinancial == null ? "--" : String.valueOf(mFinancial.getPBRate());
    }

    /** 板块的领涨股 */
    public ArrayList<Realtime> getRiseLeading() {
        return mRiseLeading;
    }

    public long getRiseCount() {
        return mRiseCount;
    }

    public void setRiseCount(long riseCount) {
        this.mRiseCount = riseCount;
    }

    public long getFallCount() {
        return mFallCount;
    }

    public void setFallCount(long fallCount) {
        this.mFallCount = fallCount;
    }

    public long getTotalStocks() {
        return mTotalStocks;
    }

    public void setTotalStocks(long totalStocks) {
        this.mTotalStocks = totalStocks;
    }

    public long getFuturesAmount() {
        return mFuturesAmount;
    }

    public void setFuturesAmount(long futuresAmount) {
        this.mFuturesAmount = futuresAmount;
    }

    public long getFuturesPrevAmount() {
        return mFuturesPrevAmount;
    }

    public double getFuturesAmountDelta() {
        return mFuturesAmountDelta;
    }

    public double getFuturesPrevSettlement() {
        return mFuturesPrevSettlement;
    }

    public double getFuturesSettlement() {
        return mFuturesSettlement;
    }

    public double get52WeekHighPrice() {
        return m52WeekHighPrice;
    }

    public double get52WeekLowPrice() {
        return m52WeekLowPrice;
    }

    public double getBeforeAfterPrice() {
        return mBeforeAfterPrice;
    }

    public double getFundValue() {
        return mFundValue;
    }

    public double getIOPV() {
        return mIOPV;
    }
}
