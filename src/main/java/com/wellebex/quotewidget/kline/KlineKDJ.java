/*
 * Computes K, D and J for every bar in one pass at construction, carrying K and D forward as
 * running smoothed values. It serves them by index, plus the combined high and low over a range
 * for scaling.
 */
package com.wellebex.quotewidget.kline;

import java.util.List;

/**
 * KDJ(9, 3, 3)：RSV = (C - 9日最低) / (9日最高 - 9日最低) × 100（不足 9 日取已有的日数，最高等于最低时
 * RSV 为 0）；K = (2 × K前值 + RSV) / 3，D = (2 × D前值 + K) / 3，K、D 的前值从 50 起；J = 3K - 2D。
 */
public class KlineKDJ {
    public static final int N = 9;
    public static final int M1 = 3;
    public static final int M2 = 3;

    private final double[] mK;
    private final double[] mD;
    private final double[] mJ;

    public KlineKDJ(List<StockKline.Item> items) {
        int size = items.size();
        mK = new double[size];
        mD = new double[size];
        mJ = new double[size];
        // K and D start from 50, so the first bar is smoothed against 50 instead of taking its raw
        // RSV.
        double k = 50, d = 50;
        for (int i = 0; i < size; i++) {
            // The extreme start values let the first bar of the window replace them.
            double high = -Double.MAX_VALUE, low = Double.MAX_VALUE;
            for (int j = Math.max(0, i - N + 1); j <= i; j++) {
                high = Math.max(high, items.get(j).highPrice);
                low = Math.min(low, items.get(j).lowPrice);
            }
            double rsv = high == low ? 0 : (items.get(i).closePrice - low) / (high - low) * 100;
            // Example: previous K and D of 50 with an RSV of 80 give K 60, D 53.33 and J 73.33.
            k = ((M1 - 1) * k + rsv) / M1;
            d = ((M2 - 1) * d + k) / M2;
            mK[i] = k;
            mD[i] = d;
            mJ[i] = 3 * k - 2 * d;
        }
    }

    public double getKData(int index) {
        return KlineSeries.get(mK, index);
    }

    public double getDData(int index) {
        return KlineSeries.get(mD, index);
    }

    public double getJData(int index) {
        return KlineSeries.get(mJ, index);
    }

    /** K、D、J 在 [start, end] 内的最大值 */
    public double getKDJTopValue(int start, int end) {
        return Math.max(KlineSeries.max(mK, start, end),
                Math.max(KlineSeries.max(mD, start, end), KlineSeries.max(mJ, start, end)));
    }

    /** K、D、J 在 [start, end] 内的最小值 */
    public double getKDJBottomValue(int start, int end) {
        return Math.min(KlineSeries.min(mK, start, end),
                Math.min(KlineSeries.min(mD, start, end), KlineSeries.min(mJ, start, end)));
    }
}
