package com.wellebex.quotewidget.kline;

import java.util.List;

/**
 * RSI(6, 12, 24)：RSI_N = SMA(MAX(C - LC, 0), N, 1) / SMA(ABS(C - LC), N, 1) × 100，LC 为前收盘；
 * SMA(X, N, 1) = (X + (N-1)·前值) / N，从第二根 K 线起以该根的 X 开始。首根与分母为 0 时 RSI 为 0。
 */
public class KlineRSI {
    public static final int[] PARAM_VALUE = {6, 12, 24};

    private final double[][] mRsi = new double[PARAM_VALUE.length][];

    public KlineRSI(List<StockKline.Item> items) {
        double[] close = KlineSeries.close(items);
        for (int p = 0; p < PARAM_VALUE.length; p++) {
            int n = PARAM_VALUE[p];
            double[] v = new double[close.length];
            double up = 0, all = 0;
            for (int i = 1; i < close.length; i++) {
                double change = close[i] - close[i - 1];
                // The second bar seeds both averages with its own change instead of smoothing it
                // against 0.
                if (i == 1) {
                    up = Math.max(change, 0);
                    all = Math.abs(change);
                } else {
                    // Weight 1/n. Example: n=6, previous up 0.5, change +1.1 gives (1.1 + 5·0.5) /
                    // 6 = 0.6.
                    up = (Math.max(change, 0) + (n - 1) * up) / n;
                    all = (Math.abs(change) + (n - 1) * all) / n;
                }
                // No movement so far gives all == 0, and 0 is stored there instead of NaN.
                v[i] = all == 0 ? 0 : up / all * 100;
            }
            mRsi[p] = v;
        }
    }

    /**
     * @param param 6、12 或 24
     * @return 该参数的 RSI；其他参数为 0
     */
    public double getRSI(int param, int index) {
        for (int p = 0; p < PARAM_VALUE.length; p++) {
            if (PARAM_VALUE[p] == param) {
                return KlineSeries.get(mRsi[p], index);
            }
        }
        return 0;
    }

    /** 三条 RSI 在 [start, end] 内的最大值 */
    public double getMaxRSIValue(int start, int end) {
        // An empty range gives 0 for every series, so the result is then 0.
        double m = KlineSeries.max(mRsi[0], start, end);
        for (int p = 1; p < PARAM_VALUE.length; p++) {
            m = Math.max(m, KlineSeries.max(mRsi[p], start, end));
        }
        return m;
    }

    /** 三条 RSI 在 [start, end] 内的最小值 */
    public double getMinRSIValue(int start, int end) {
        double m = KlineSeries.min(mRsi[0], start, end);
        for (int p = 1; p < PARAM_VALUE.length; p++) {
            m = Math.min(m, KlineSeries.min(mRsi[p], start, end));
        }
        return m;
    }
}
