/*
 * Computes the VR series once in the constructor, one value per bar, from close-to-close changes
 * over a sliding window of N bars. It exposes point lookups plus the range maximum and minimum
 * used to scale the chart.
 */
package com.wellebex.quotewidget.kline;

import java.util.List;

/**
 * 成交量变异率 VR(26)：近 26 日中上涨日成交量之和 UVS、下跌日之和 DVS、平盘日之和 PVS，
 * VR = (UVS + PVS / 2) / (DVS + PVS / 2) × 100。不足 26 个涨跌（即前 26 根）或分母为 0 时为 0。
 */
public class KlineVR {
    public static final int N = 26;

    private final double[] mVr;

    public KlineVR(List<StockKline.Item> items) {
        mVr = new double[items.size()];
        // Starts at N because each bar in the window is compared with the bar before it. The
        // window for i covers j = i-25..i and reads j-1, so i must be at least 26, and earlier
        // slots stay 0.
        for (int i = N; i < mVr.length; i++) {
            double up = 0, down = 0, flat = 0;
            for (int j = i - N + 1; j <= i; j++) {
                double change = items.get(j).closePrice - items.get(j - 1).closePrice;
                long volume = items.get(j).volume;
                if (change > 0) {
                    up += volume;
                } else if (change < 0) {
                    down += volume;
                } else {
                    flat += volume;
                }
            }
            double base = down + flat / 2;
            // Example: up 1000, down 500 and flat 200 give a base of 600, so VR is (1000 + 100) /
            // 600 × 100 ≈ 183.3.
            mVr[i] = base == 0 ? 0 : (up + flat / 2) / base * 100;
        }
    }

    public double getVRData(int index) {
        return KlineSeries.get(mVr, index);
    }

    public double getVRTopValue(int start, int end) {
        return KlineSeries.max(mVr, start, end);
    }

    public double getVRBottomValue(int start, int end) {
        return KlineSeries.min(mVr, start, end);
    }
}
