/*
 * Computes one CCI value per bar from its high, low and close at construction and serves it by
 * index together with range extremes. Values before the 14th bar stay 0.
 */
package com.wellebex.quotewidget.kline;

import java.util.List;

/**
 * 顺势指标 CCI(14)：TP = (H + L + C) / 3，CCI = (TP - MA(TP, 14)) / (0.015 × AVEDEV(TP, 14))，
 * AVEDEV 为近 14 日 TP 与其均值之差的绝对值的平均。不足 14 日或平均偏差为 0 时为 0。
 */
public class KlineCCI {
    public static final int N = 14;

    private final double[] mCci;

    public KlineCCI(List<StockKline.Item> items) {
        int size = items.size();
        double[] tp = new double[size];
        for (int i = 0; i < size; i++) {
            StockKline.Item item = items.get(i);
            tp[i] = (item.highPrice + item.lowPrice + item.closePrice) / 3;
        }
        double[] ma = KlineSeries.ma(tp, N);
        mCci = new double[size];
        // Starts at N-1 because earlier bars lack a full window, so their slots keep the array
        // default of 0.
        for (int i = N - 1; i < size; i++) {
            double dev = 0;
            for (int j = i - N + 1; j <= i; j++) {
                // Every bar in the window is measured against ma[i], the mean of the current
                // window, not against its own moving average.
                dev += Math.abs(tp[j] - ma[i]);
            }
            dev /= N;
            mCci[i] = dev == 0 ? 0 : (tp[i] - ma[i]) / (0.015 * dev);
        }
    }

    public double getCCIData(int index) {
        return KlineSeries.get(mCci, index);
    }

    public double getCCITopValue(int start, int end) {
        return KlineSeries.max(mCci, start, end);
    }

    public double getCCIBottomValue(int start, int end) {
        return KlineSeries.min(mCci, start, end);
    }
}
