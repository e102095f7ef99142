package com.wellebex.quotewidget.kline;

import java.util.List;

/**
 * 振动升降指标 ASI(26, 10)。对第 i 根（i ≥ 1，LC、LO、LL 为前一根的收盘、开盘、最低）：
 * AA = |H - LC|，BB = |L - LC|，CC = |H - LL|，DD = |LC - LO|；
 * R = AA + BB/2 + DD/4（AA 最大时），BB + AA/2 + DD/4（BB 最大时），否则 CC + DD/4；
 * X = (C - LC) + (C - O)/2 + (LC - LO)；SI = 16 × X / R × MAX(AA, BB)（R 为 0 时 SI 为 0）。
 * ASI = 近 26 个 SI 之和（不足时取已有的），ASIMA = MA(ASI, 10)（不足 10 根时为 0）。首根均为 0。
 */
public class KlineASI {
    public static final int M1 = 26;
    public static final int M2 = 10;

    private final double[] mAsi;
    private final double[] mAsiMa;

    public KlineASI(List<StockKline.Item> items) {
        int size = items.size();
        // si[0] stays 0 because the first bar has no previous bar.
        double[] si = new double[size];
        for (int i = 1; i < size; i++) {
            StockKline.Item cur = items.get(i);
            StockKline.Item pre = items.get(i - 1);
            double aa = Math.abs(cur.highPrice - pre.closePrice);
            double bb = Math.abs(cur.lowPrice - pre.closePrice);
            double cc = Math.abs(cur.highPrice - pre.lowPrice);
            double dd = Math.abs(pre.closePrice - pre.openPrice);
            double r;
            // The comparisons are strict, so ties fall to the CC branch. E.g. with AA equal to CC,
            // R = CC + DD / 4.
            if (aa > bb && aa > cc) {
                r = aa + bb / 2 + dd / 4;
            } else if (bb > cc && bb > aa) {
                r = bb + aa / 2 + dd / 4;
            } else {
                r = cc + dd / 4;
            }
            double x = (cur.closePrice - pre.closePrice) + (cur.closePrice - cur.openPrice) / 2
                    + (pre.closePrice - pre.openPrice);
            // An R of 0 happens on flat bars; it gives 0 instead of Infinity or NaN.
            si[i] = r == 0 ? 0 : 16 * x / r * Math.max(aa, bb);
        }
        mAsi = new double[size];
        double sum = 0;
        for (int i = 0; i < size; i++) {
            sum += si[i];
            // This is a sliding 26-bar sum: add si[i] and drop si[i - 26], so each step costs
            // O(1).
            if (i >= M1) {
                sum -= si[i - M1];
            }
            mAsi[i] = sum;
        }
        // ASIMA is the 10-bar mean of the ASI values, not of SI.
        mAsiMa = KlineSeries.ma(mAsi, M2);
    }

    public double getASIData(int index) {
        return KlineSeries.get(mAsi, index);
    }

    public double getASIMAData(int index) {
        return KlineSeries.get(mAsiMa, index);
    }

    public double getASITopValue(int start, int end) {
        return KlineSeries.max(mAsi, start, end);
    }

    public double getASIBottomValue(int start, int end) {
        return KlineSeries.min(mAsi, start, end);
    }

    public double getASIMATopValue(int start, int end) {
        return KlineSeries.max(mAsiMa, start, end);
    }

    public double getASIMABottomValue(int start, int end) {
        return KlineSeries.min(mAsiMa, start, end);
    }
}
