package com.wellebex.quotewidget.kline;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/**
 * The indicators against values worked by hand for short series.
 */
public class KlineIndicatorsTest {

    /**
     * Absolute tolerance for every assertion; it absorbs the rounding of the hand-worked
     * fractions.
     */
    private static final double E = 1e-4;

    /** Bars of {open, high, low, close, volume}. */
    private static List<StockKline.Item> bars(double[][] rows) {
        List<StockKline.Item> items = new ArrayList<StockKline.Item>();
        for (int i = 0; i < rows.length; i++) {
            double[] r = rows[i];
            items.add(new StockKline.Item(20250101 + i, 0, r[0], r[1], r[2], r[3], (long) r[4]));
        }
        return items;
    }

    /** Bars whose open, high, low and close are all closes[i], with the given volumes. */
    private static List<StockKline.Item> flat(double[] closes, long[] volumes) {
        double[][] rows = new double[closes.length][];
        for (int i = 0; i < closes.length; i++) {
            // A null volumes array gives each bar a volume of 0, for indicators that ignore
            // volume.
            rows[i] = new double[] {closes[i], closes[i], closes[i], closes[i], volumes == null ? 0 : volumes[i]};
        }
        return bars(rows);
    }

    // closes 10, 11, 10, 12, 13, 12
    private static final List<StockKline.Item> SIX = bars(new double[][] {
            {10, 11, 9, 10, 1000},
            {10, 12, 10, 11, 2000},
            {11, 12, 10, 10, 1500},
            {10, 13, 10, 12, 3000},
            {12, 13, 11, 13, 2500},
            {13, 14, 12, 12, 2000}});

    @Test
    public void shortSeriesIndicators() {
        // MACD: EMA12 = (2·11 + 11·10)/13 = 132/13, EMA26 = (2·11 + 25·10)/27 = 272/27,
        // DIFF = 28/351, DEA = 2·DIFF/10, MACD = 2·(DIFF − DEA) = 1.6·DIFF
        KlineMACD macd = new KlineMACD(SIX);
        assertEquals(28.0 / 351, macd.getDIFF(1), E);
        assertEquals(0.2 * 28 / 351, macd.getDea(1), E);
        assertEquals(1.6 * 28 / 351, macd.getMACD(1), E);
        // Both EMAs start at the first close, so DIFF on bar 0 is exactly 0.
        assertEquals(0, macd.getDIFF(0), E);

        // KDJ: RSV0 = (10−9)/(11−9) = 50 → K = D = J = 50; RSV1 = (11−9)/(12−9) = 66.67,
        // K = (2·50 + 66.67)/3 = 500/9, D = (2·50 + 500/9)/3 = 1400/27, J = 3K − 2D = 1700/27
        KlineKDJ kdj = new KlineKDJ(SIX);
        assertEquals(50, kdj.getJData(0), E);
        assertEquals(500.0 / 9, kdj.getKData(1), E);
        assertEquals(1400.0 / 27, kdj.getDData(1), E);
        assertEquals(1700.0 / 27, kdj.getJData(1), E);

        // RSI6 over changes +1, −1, +2: up 1 → 5/6 → 37/36, all 1 → 1 → 7/6
        KlineRSI rsi = new KlineRSI(SIX);
        // Bar 0 has no change before it, so RSI is 0 there.
        assertEquals(0, rsi.getRSI(6, 0), E);
        assertEquals(100, rsi.getRSI(6, 1), E);
        assertEquals(500.0 / 6, rsi.getRSI(6, 2), E);
        assertEquals(3700.0 / 42, rsi.getRSI(6, 3), E);

        // OBV: 0, +2000, −1500, +3000, +2500, −2000
        KlineOBV obv = new KlineOBV(SIX);
        assertEquals(4000, obv.getOBVData(5), E);
        // Running OBV is 0, 2000, 500, 3500, 6000, 4000, so the top over bars 0..5 is 6000.
        assertEquals(6000, obv.getOBVTopValue(0, 5), E);

        // MAVOL5: (1000 + 2000 + 1500 + 3000 + 2500)/5, then (2000 + … + 2000)/5; none before 5 bars
        KlineVOL vol = new KlineVOL(SIX);
        // With six bars, MAVOL5 is 0 up to index 3 and is first defined at index 4.
        assertEquals(0, vol.getVOL(5, 3), E);
        assertEquals(2000, vol.getVOL(5, 4), E);
        assertEquals(2200, vol.getVOL(5, 5), E);

        // WR6 at the last bar: (14 − 12)/(14 − 9) = 40; WR10 has too few bars
        KlineWR wr = new KlineWR(SIX);
        assertEquals(40, wr.getWR(6, 5), E);
        // WR10 needs ten bars and only six exist, so it gives 0.
        assertEquals(0, wr.getWR(10, 5), E);

        // BIAS6: MA6 = 68/6, (12 − 68/6)/(68/6) = 4/68
        KlineBIAS bias = new KlineBIAS(SIX);
        assertEquals(400.0 / 68, bias.getBIAS(6, 5), E);

        // ASI: SI1 = 16 · 1.5/3 · 2 = 16 (R = CC = 3); SI2 = 16 · (−0.5)/2.25 · 1 = −32/9
        KlineASI asi = new KlineASI(SIX);
        assertEquals(16, asi.getASIData(1), E);
        assertEquals(16 - 32.0 / 9, asi.getASIData(2), E);
        // At the sixth bar the ASI average is still 0.
        assertEquals(0, asi.getASIMAData(5), E);
    }

    @Test
    public void longerPeriodIndicators() {
        // BOLL over closes 1..20: MID 10.5, population variance (20² − 1)/12
        double[] closes = new double[20];
        for (int i = 0; i < 20; i++) {
            closes[i] = i + 1;
        }
        KlineBOLL boll = new KlineBOLL(flat(closes, null));
        // sqrt(399/12) ≈ 5.766, so UP ≈ 22.03 and DOWN ≈ -1.03.
        double std = Math.sqrt(399.0 / 12);
        assertEquals(10.5, boll.getMPData(19), E);
        assertEquals(10.5 + 2 * std, boll.getUPData(19), E);
        assertEquals(10.5 - 2 * std, boll.getDOWNBottomValue(0, 19), 1e-3);
        assertEquals(10, boll.getMPData(18), E); // short of 20 days: over the 19 there are

        // CCI over TP = 1..14: MA 7.5, mean deviation 3.5, (14 − 7.5)/(0.015 · 3.5)
        double[] tp = new double[14];
        for (int i = 0; i < 14; i++) {
            tp[i] = i + 1;
        }
        // 6.5/0.0525 ≈ 123.81.
        assertEquals(6.5 / (0.015 * 3.5), new KlineCCI(flat(tp, null)).getCCIData(13), E);

        // PSY12: changes up, up, down repeated: 8 of 12 up
        double[] psy = new double[13];
        psy[0] = 10;
        for (int i = 1; i < 13; i++) {
            // Changes on i = 3, 6, 9, 12 are down and the other eight are up, so the last close is
            // 14.
            psy[i] = psy[i - 1] + (i % 3 == 0 ? -1 : 1);
        }
        KlinePSY klinePsy = new KlinePSY(flat(psy, null));
        assertEquals(800.0 / 12, klinePsy.getPSY(12), E);
        // Index 11 has only 11 changes behind it, fewer than the 12 PSY12 needs, so it gives 0.
        assertEquals(0, klinePsy.getPSY(11), E);

        // VR26: 12 up days of 100, 12 down days of 50, 2 flat days of 40:
        // (1200 + 40)/(600 + 40)
        double[] vr = new double[27];
        long[] volumes = new long[27];
        vr[0] = 10;
        for (int i = 1; i < 27; i++) {
            if (i <= 24) {
                // Odd i rise on 100 and even i fall on 50, giving 1200 up and 600 down over i =
                // 1..24.
                vr[i] = vr[i - 1] + (i % 2 == 1 ? 1 : -1);
                volumes[i] = i % 2 == 1 ? 100 : 50;
            } else {
                // Two flat days of 40 each add half their volume to each side: 1240/640 ≈ 193.75.
                vr[i] = vr[i - 1];
                volumes[i] = 40;
            }
        }
        KlineVR klineVr = new KlineVR(flat(vr, volumes));
        assertEquals(124000.0 / 640, klineVr.getVRData(26), E);
        // Index 25 has only 25 changes, fewer than VR26 needs, so it gives 0.
        assertEquals(0, klineVr.getVRData(25), E);
    }
}
