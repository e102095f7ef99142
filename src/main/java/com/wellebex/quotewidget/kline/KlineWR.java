/*
 * Builds one WR array per period in PARAM_VALUE at construction, each from the highest high and
 * lowest low of the last n bars. It answers lookups by period, plus combined range extremes so
 * both lines can be scaled on one axis.
 */
package com.wellebex.quotewidget.kline;

import java.util.List;

/**
 * 威廉指标 WR(10, 6)：WR_N = (N 日最高 - C) / (N 日最高 - N 日最低) × 100。不足 N 日或最高等于最低时为 0。
 */
public class KlineWR {
    public static final int[] PARAM_VALUE = {10, 6};

    private final double[][] mWr = new double[PARAM_VALUE.length][];

    public KlineWR(List<StockKline.Item> items) {
        int size = items.size();
        for (int p = 0; p < PARAM_VALUE.length; p++) {
            int n = PARAM_VALUE[p];
            double[] v = new double[size];
            // The first full window ends at n-1, so earlier entries keep 0. Each window is
            // rescanned in full, which costs O(size × n).
            for (int i = n - 1; i < size; i++) {
                double high = -Double.MAX_VALUE, low = Double.MAX_VALUE;
                for (int j = i - n + 1; j <= i; j++) {
                    high = Math.max(high, items.get(j).highPrice);
                    low = Math.min(low, items.get(j).lowPrice);
                }
                // Example: high 12, low 10 and close 11 give (12 - 11) / (12 - 10) × 100 = 50,
                // while a close at the high gives 0.
                v[i] = high == low ? 0 : (high - items.get(i).closePrice) / (high - low) * 100;
            }
            mWr[p] = v;
        }
    }

    /**
     * @param param 10 或 6
     * @return 该周期的 WR；其他参数为 0
     */
    public double getWR(int param, int index) {
        for (int p = 0; p < PARAM_VALUE.length; p++) {
            if (PARAM_VALUE[p] == param) {
                return KlineSeries.get(mWr[p], index);
            }
        }
        return 0;
    }

    /**
     * Seeds with the first period's array and folds in the rest, so both WR lines share one range.
     * This relies on PARAM_VALUE being non-empty.
     */
    public double getWRMaxValue(int start, int end) {
        double m = KlineSeries.max(mWr[0], start, end);
        for (int p = 1; p < PARAM_VALUE.length; p++) {
            m = Math.max(m, KlineSeries.max(mWr[p], start, end));
        }
        return m;
    }

    public double getWRMinValue(int start, int end) {
        double m = KlineSeries.min(mWr[0], start, end);
        for (int p = 1; p < PARAM_VALUE.length; p++) {
            m = Math.min(m, KlineSeries.min(mWr[p], start, end));
        }
        return m;
    }
}
