package com.wellebex.quotewidget.item;

import java.io.Serializable;

/**
 * One trading session of a market type, opening and closing as HHMM integers, e.g. 930 and 1130.
 */
public class TradeTime implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * Times are HHMM, not minutes: 1130 - 930 = 200, not the 120-minute session length. Convert
     * both to minutes before subtracting.
     */
    private final int mOpenTime;
    private final int mCloseTime;

    public TradeTime(int openTime, int closeTime) {
        this.mOpenTime = openTime;
        this.mCloseTime = closeTime;
    }

    public int getOpenTime() {
        return mOpenTime;
    }

    public int getCloseTime() {
        return mCloseTime;
    }
}
