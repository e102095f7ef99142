/*
 * Builds a running on-balance volume total from each bar's close and volume at construction and
 * serves per-index values and range extremes; out-of-range indexes read as 0.
 */
package com.wellebex.quotewidget.kline;

import java.util.List;

/**
 * 能量潮 OBV：首根为 0，之后收盘价高于前收盘加上当根成交量，低于则减去，相等不变。
 */
public class KlineOBV {

    private final double[] mObv;

    public KlineOBV(List<StockKline.Item> items) {
        mObv = new double[items.size()];
        for (int i = 1; i < mObv.length; i++) {
            double change = items.get(i).closePrice - items.get(i - 1).closePrice;
            long volume = items.get(i).volume;
            // Example: closes 10, 11, 11 with volumes 5, 7, 9 give 0, 7, 7.
            mObv[i] = mObv[i - 1] + (change > 0 ? volume : change < 0 ? -volume : 0);
        }
    }

    public double getOBVData(int index) {
        return KlineSeries.get(mObv, index);
    }

    public double getOBVTopValue(int start, int end) {
        return KlineSeries.max(mObv, start, end);
    }

    public double getOBVBottomValue(int start, int end) {
        return KlineSeries.min(mObv, start, end);
    }
}
