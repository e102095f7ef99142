/*
 * Computes DIFF, DEA and the MACD bar from closing prices at construction and serves them by
 * index, plus combined range extremes. Both close EMAs must exist before DIFF, and DIFF must be
 * complete before its own EMA gives DEA.
 */
package com.wellebex.quotewidget.kline;

import java.util.List;

/**
 * MACD(12, 26, 9)：DIFF = EMA(C,12) - EMA(C,26)，DEA = EMA(DIFF,9)，MACD = 2 × (DIFF - DEA)。
 * EMA(X,n) = (2X + (n-1)·EMA前值) / (n+1)，首根取 X 本身。
 */
public class KlineMACD {
    public static final int SHORT = 12;
    public static final int LONG = 26;
    public static final int MID = 9;

    private final double[] mDiff;
    private final double[] mDea;
    private final double[] mMacd;

    public KlineMACD(List<StockKline.Item> items) {
        double[] close = KlineSeries.close(items);
        double[] emaShort = ema(close, SHORT);
        double[] emaLong = ema(close, LONG);
        mDiff = new double[close.length];
        for (int i = 0; i < close.length; i++) {
            mDiff[i] = emaShort[i] - emaLong[i];
        }
        mDea = ema(mDiff, MID);
        mMacd = new double[close.length];
        for (int i = 0; i < close.length; i++) {
            // The bar is twice the gap between DIFF and DEA, so it is positive when DIFF is above
            // DEA.
            mMacd[i] = 2 * (mDiff[i] - mDea[i]);
        }
    }

    /**
     * Each value weights the new input by 2/(n+1). With n = 12, inputs 10 then 13 give 10 and then
     * (26 + 110)/13 ≈ 10.46. Empty input gives an empty result, because the loop never reads x[0].
     */
    static double[] ema(double[] x, int n) {
        double[] v = new double[x.length];
        for (int i = 0; i < x.length; i++) {
            v[i] = i == 0 ? x[0] : (2 * x[i] + (n - 1) * v[i - 1]) / (n + 1);
        }
        return v;
    }

    public double getDIFF(int index) {
        return KlineSeries.get(mDiff, index);
    }

    public double getDea(int index) {
        return KlineSeries.get(mDea, index);
    }

    public double getMACD(int index) {
        return KlineSeries.get(mMacd, index);
    }

    /** DIFF、DEA、MACD 在 [start, end] 内的最大值 */
    public double getMACDTopValue(int start, int end) {
        return Math.max(KlineSeries.max(mDiff, start, end),
                Math.max(KlineSeries.max(mDea, start, end), KlineSeries.max(mMacd, start, end)));
    }

    /** DIFF、DEA、MACD 在 [start, end] 内的最小值 */
    public double getMACDBottomValue(int start, int end) {
        return Math.min(KlineSeries.min(mDiff, start, end),
                Math.min(KlineSeries.min(mDea, start, end), KlineSeries.min(mMacd, start, end)));
    }
}
