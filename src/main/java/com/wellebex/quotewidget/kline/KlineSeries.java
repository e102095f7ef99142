/*
 * Static helpers shared by the indicator classes. They copy closes or volumes into arrays, compute
 * a simple moving average, and read values or range extremes with the bounds clamped, so
 * out-of-range requests give 0.
 */
package com.wellebex.quotewidget.kline;

import java.util.List;

/**
 * 指标计算共用的序列运算：取收盘价等序列、简单移动平均、区间最值。下标越界的部分不计入。
 */
final class KlineSeries {

    private KlineSeries() {
    }

    static double[] close(List<StockKline.Item> items) {
        double[] v = new double[items.size()];
        for (int i = 0; i < v.length; i++) {
            v[i] = items.get(i).closePrice;
        }
        return v;
    }

    static double[] volume(List<StockKline.Item> items) {
        double[] v = new double[items.size()];
        for (int i = 0; i < v.length; i++) {
            // Volumes are widened from long to double so they go through the same array helpers.
            v[i] = items.get(i).volume;
        }
        return v;
    }

    /**
     * 简单移动平均 MA(X, n)：第 i 个为 X[i-n+1..i] 的平均，不足 n 个数据时为 0。
     */
    static double[] ma(double[] x, int n) {
        double[] v = new double[x.length];
        double sum = 0;
        for (int i = 0; i < x.length; i++) {
            sum += x[i];
            if (i >= n) {
                sum -= x[i - n];
            }
            // The running sum drops the value that leaves the window; example: x = 1, 2, 3, 4 with
            // n = 3 gives 0, 0, 2, 3.
            v[i] = i >= n - 1 ? sum / n : 0;
        }
        return v;
    }

    /** 值在 [start, end] 内的最大值；区间为空时为 0 */
    static double max(double[] v, int start, int end) {
        double m = -Double.MAX_VALUE;
        boolean found = false;
        // Start is clamped to 0 and the loop stops at the array end, so [-5, 100] on a
        // three-element array scans all three.
        for (int i = Math.max(0, start); i <= end && i < v.length; i++) {
            m = Math.max(m, v[i]);
            found = true;
        }
        return found ? m : 0;
    }

    /** 值在 [start, end] 内的最小值；区间为空时为 0 */
    static double min(double[] v, int start, int end) {
        double m = Double.MAX_VALUE;
        boolean found = false;
        for (int i = Math.max(0, start); i <= end && i < v.length; i++) {
            m = Math.min(m, v[i]);
            found = true;
        }
        return found ? m : 0;
    }

    static double get(double[] v, int index) {
        return index >= 0 && index < v.length ? v[index] : 0;
    }
}
