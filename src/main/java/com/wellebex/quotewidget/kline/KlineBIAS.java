/*
 * Computes three BIAS lines from closing prices at construction, one for each entry of
 * PARAM_VALUE, and serves them by period and index. Out-of-range indexes and unknown periods read
 * as 0.
 */
package com.wellebex.quotewidget.kline;

import java.util.List;

/**
 * 乖离率 BIAS(6, 12, 24)：(C - MA(C, N)) / MA(C, N) × 100，不足 N 日时为 0。
 */
public class KlineBIAS {
    public static final int[] PARAM_VALUE = {6, 12, 24};

    /**
     * Row p holds the series for PARAM_VALUE[p], which is why the lookups scan PARAM_VALUE to find
     * the row.
     */
    private final double[][] mBias = new double[PARAM_VALUE.length][];

    public KlineBIAS(List<StockKline.Item> items) {
        double[] close = KlineSeries.close(items);
        for (int p = 0; p < PARAM_VALUE.length; p++) {
            double[] ma = KlineSeries.ma(close, PARAM_VALUE[p]);
            double[] v = new double[close.length];
            for (int i = 0; i < close.length; i++) {
                // ma[i] is 0 for the first N-1 bars, which gives 0 here. Example: closes 10 to 15
                // give MA6 12.5 at index 5 and BIAS (15-12.5)/12.5×100 = 20.
                v[i] = ma[i] == 0 ? 0 : (close[i] - ma[i]) / ma[i] * 100;
            }
            mBias[p] = v;
        }
    }

    /**
     * @param param 6、12 或 24
     * @return 该周期的乖离率；其他参数为 0
     */
    public double getBIAS(int param, int index) {
        for (int p = 0; p < PARAM_VALUE.length; p++) {
            if (PARAM_VALUE[p] == param) {
                return KlineSeries.get(mBias[p], index);
            }
        }
        return 0;
    }

    /** 三条乖离率在 [start, end] 内的最大值 */
    public double getMaxValue(int start, int end) {
        // Warm-up zeros inside the range are counted, so the result is not below 0 when the range
        // covers them.
        double m = KlineSeries.max(mBias[0], start, end);
        for (int p = 1; p < PARAM_VALUE.length; p++) {
            m = Math.max(m, KlineSeries.max(mBias[p], start, end));
        }
        return m;
    }

    /** 三条乖离率在 [start, end] 内的最小值 */
    public double getMinValue(int start, int end) {
        double m = KlineSeries.min(mBias[0], start, end);
        for (int p = 1; p < PARAM_VALUE.length; p++) {
            m = Math.min(m, KlineSeries.min(mBias[p], start, end));
        }
        return m;
    }
}
