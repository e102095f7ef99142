/*
 * Computes PSY and its moving average from closing prices at construction, then serves per-index
 * values and the joint range extremes. Slots that cannot yet be computed keep the default of 0.
 */
package com.wellebex.quotewidget.kline;

import java.util.List;

/**
 * 心理线 PSY(12, 6)：PSY = 近 12 日中收盘价高于前收盘的天数 / 12 × 100，PSYMA = MA(PSY, 6)。
 * 不足 12 个涨跌（即前 12 根）时 PSY 为 0，PSYMA 只在 6 个 PSY 都已算出后才有值。
 */
public class KlinePSY {
    public static final int N = 12;
    public static final int M = 6;

    private final double[] mPsy;
    private final double[] mPsyMa;

    public KlinePSY(List<StockKline.Item> items) {
        int size = items.size();
        mPsy = new double[size];
        mPsyMa = new double[size];
        // Starts at N because each bar is compared with the one before it, and the earliest j - 1
        // here is i - N.
        for (int i = N; i < size; i++) {
            int up = 0;
            for (int j = i - N + 1; j <= i; j++) {
                if (items.get(j).closePrice > items.get(j - 1).closePrice) {
                    up++;
                }
            }
            // Example: 7 rises in the last 12 comparisons give 7 × 100 / 12 ≈ 58.33.
            mPsy[i] = up * 100.0 / N;
        }
        // The first index is N + M - 1 = 17, so the six values averaged, at 12 through 17, are all
        // computed PSY values.
        for (int i = N + M - 1; i < size; i++) {
            double sum = 0;
            for (int j = i - M + 1; j <= i; j++) {
                sum += mPsy[j];
            }
            mPsyMa[i] = sum / M;
        }
    }

    public double getPSY(int index) {
        return KlineSeries.get(mPsy, index);
    }

    public double getPSYMA(int index) {
        return KlineSeries.get(mPsyMa, index);
    }

    public double getPSYAndPSYMATopValue(int start, int end) {
        return Math.max(KlineSeries.max(mPsy, start, end), KlineSeries.max(mPsyMa, start, end));
    }

    public double getPSYAndPSYMABottomValue(int start, int end) {
        return Math.min(KlineSeries.min(mPsy, start, end), KlineSeries.min(mPsyMa, start, end));
    }
}
