package com.wellebex.quotewidget.item;

import java.io.Serializable;

/**
 * 一笔成交（业务 3 功能 6005 的一条记录）。
 */
public class StockTickItem implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * Despite the name, this holds the full HHMMSSmmm time: 93015000 / 100000 = 930 gives HHMM.
     */
    private long mMinutes;
    private double mPrice;
    private long mTotalVolume;
    /**
     * 1 means an active buy and 0 an active sell; see the constructor.
     */
    private int mTradeFlag;

    /** 空的一笔（时间、价格、量都为 0），列表用它占空行 */
    public StockTickItem() {
    }

    /**
     * @param minutes     成交时间 HHMMSSmmm，如 93015000 为 9:30:15
     * @param price       成交价
     * @param totalVolume 成交量（股）
     * @param tradeFlag   1 主动买入，0 主动卖出
     */
    public StockTickItem(long minutes, double price, long totalVolume, int tradeFlag) {
        mMinutes = minutes;
        mPrice = price;
        mTotalVolume = totalVolume;
        mTradeFlag = tradeFlag;
    }

    public long getMinutes() {
        return mMinutes;
    }

    public double getPrice() {
        return mPrice;
    }

    public long getTotalVolume() {
        return mTotalVolume;
    }

    public int getTradeFlag() {
        return mTradeFlag;
    }
}
