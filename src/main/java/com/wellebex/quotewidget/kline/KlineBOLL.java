/*
 * Computes middle, upper and lower bands from closing prices at construction, each over a window
 * that grows from one bar up to 20. It then serves per-index values and range extremes, and
 * out-of-range indexes read as 0.
 */
package com.wellebex.quotewidget.kline;

import java.util.List;

/**
 * BOLL(20, 2)：MID = MA(C, 20)，UP = MID + 2 × STD，DOWN = MID - 2 × STD，STD 为近 20 日收盘价的
 * 总体标准差。不足 20 日时按已有的日数算。
 */
public class KlineBOLL {
    public static final int N = 20;
    public static final int K = 2;

    private final double[] mMid;
    private final double[] mUp;
    private final double[] mDown;

    public KlineBOLL(List<StockKline.Item> items) {
        double[] close = KlineSeries.close(items);
        mMid = new double[close.length];
        mUp = new double[close.length];
        mDown = new double[close.length];
        for (int i = 0; i < close.length; i++) {
            // The window is shorter near the start: at i = 0 it is one bar, so the deviation is 0
            // and all three bands equal the first close.
            int n = Math.min(N, i + 1);
            for (int j = i - n + 1; j <= i; j++) {
                // Adds each close divided by n into a slot that starts at 0; with closes 10 and 12
                // at i = 1, the middle band is 11.
                mMid[i] += close[j] / n;
            }
            double sum = 0;
            for (int j = i - n + 1; j <= i; j++) {
                sum += (close[j] - mMid[i]) * (close[j] - mMid[i]);
            }
            // Population deviation, dividing by n: for closes 10 and 12 the squared sum is 2 and
            // the deviation is 1, giving UP 13 and DOWN 9.
            double std = Math.sqrt(sum / n);
            mUp[i] = mMid[i] + K * std;
            mDown[i] = mMid[i] - K * std;
        }
    }

    public double getUPData(int index) {
        return KlineSeries.get(mUp, index);
    }

    public double getMPData(int index) {
        return KlineSeries.get(mMid, index);
    }

    public double getDOWNData(int index) {
        return KlineSeries.get(mDown, index);
    }

    /** 上轨在 [start, end] 内的最大值 */
    public float getUPTopValue(int start, int end) {
        return (float) KlineSeries.max(mUp, start, end);
    }

    /** 下轨在 [start, end] 内已算出（非 0）的最小值；都未算出时为 0 */
    public float getDOWNBottomValue(int start, int end) {
        double m = Double.MAX_VALUE;
        for (int i = Math.max(0, start); i <= end && i < mDown.length; i++) {
            if (mDown[i] != 0) {
                m = Math.min(m, mDown[i]);
            }
        }
        return m == Double.MAX_VALUE ? 0 : (float) m;
    }
}
