/*
 * Precomputes one volume moving-average array per period in PARAM_VALUE, in the same order, once
 * in the constructor. It then answers lookups by period and bar index through KlineSeries.
 */
package com.wellebex.quotewidget.kline;

import java.util.List;

/**
 * 成交量均线 MAVOL(5, 10, 20)：成交量的简单移动平均，不足周期时为 0。
 */
public class KlineVOL {
    public static final int[] PARAM_VALUE = {5, 10, 20};

    private final double[][] mVol = new double[PARAM_VALUE.length][];

    public KlineVOL(List<StockKline.Item> items) {
        double[] volume = KlineSeries.volume(items);
        for (int p = 0; p < PARAM_VALUE.length; p++) {
            mVol[p] = KlineSeries.ma(volume, PARAM_VALUE[p]);
        }
    }

    /**
     * @param param 5、10 或 20
     * @return 该周期的均量；其他参数为 0
     */
    public double getVOL(int param, int index) {
        // A linear search maps the period to its array slot, so 10 finds slot 1. A period not in
        // the list, such as 30, falls through to 0.
        for (int p = 0; p < PARAM_VALUE.length; p++) {
            if (PARAM_VALUE[p] == param) {
                return KlineSeries.get(mVol[p], index);
            }
        }
        return 0;
    }
}
