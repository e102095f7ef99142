/*
 * Holds one security's bar list and serves per-bar prices and window extremes for chart scaling.
 * Each indicator object is built lazily from the current bars the first time its getter runs. The
 * indicator fields act as a cache tied to mStockDatas: setStockDatas clears all of them, so the
 * next getter rebuilds from the new list. The index set by setIndex drives the no-argument price
 * getters, and MA values are not cached but summed on every call.
 */
package com.wellebex.quotewidget.viewmodel;

import com.wellebex.quotewidget.item.Stock;
import com.wellebex.quotewidget.kline.KlineASI;
import com.wellebex.quotewidget.kline.KlineBIAS;
import com.wellebex.quotewidget.kline.KlineBOLL;
import com.wellebex.quotewidget.kline.KlineCCI;
import com.wellebex.quotewidget.kline.KlineKDJ;
import com.wellebex.quotewidget.kline.KlineMACD;
import com.wellebex.quotewidget.kline.KlineOBV;
import com.wellebex.quotewidget.kline.KlinePSY;
import com.wellebex.quotewidget.kline.KlineRSI;
import com.wellebex.quotewidget.kline.KlineVOL;
import com.wellebex.quotewidget.kline.KlineVR;
import com.wellebex.quotewidget.kline.KlineWR;
import com.wellebex.quotewidget.kline.StockKline;

import java.util.ArrayList;

/**
 * K 线图的视图模型：一只证券的 K 线（旧的在前）、均线和各项技术指标。指标在第一次取用时由当前
 * K 线算出，setStockDatas 后重算。setIndex 选定一根 K 线，无参的价格方法读它。
 */
public class KlineViewModel extends ViewModel {

    /** K 线图上画的均线周期 */
    public static final int[] MA_PARAM = {5, 10, 30};

    /**
     * The list is stored as given and returned as the same object. Changing it in place does not
     * rebuild indicators already built; only setStockDatas clears them.
     */
    private ArrayList<StockKline.Item> mStockDatas;
    /**
     * Selected bar for the no-argument getters. It is not range-checked here; item() turns an
     * out-of-range value into 0 results.
     */
    private int mIndex;
    /**
     * Each indicator field is null until its getter first runs, and becomes null again after
     * setStockDatas.
     */
    private KlineMACD mMACD;
    private KlineKDJ mKDJ;
    private KlineRSI mRSI;
    private KlineBOLL mBOLL;
    private KlineVOL mVOL;
    private KlineASI mASI;
    private KlineBIAS mBIAS;
    private KlineCCI mCCI;
    private KlineOBV mOBV;
    private KlinePSY mPSY;
    private KlineVR mVR;
    private KlineWR mWR;

    /**
     * Sets mStock directly. mStockDatas stays null, so sizes read 0 until setStockDatas is called.
     */
    public KlineViewModel(Stock stock) {
        super();
        mStock = stock;
    }

    public ArrayList<StockKline.Item> getStockDatas() {
        return mStockDatas;
    }

    /**
     * 换成新的 K 线（null 为清空），已算的指标作废。
     */
    public void setStockDatas(ArrayList<StockKline.Item> stockDatas) {
        mStockDatas = stockDatas;
        // The selection returns to the oldest bar because the old index may not exist in the new
        // list.
        mIndex = 0;
        mMACD = null;
        mKDJ = null;
        mRSI = null;
        mBOLL = null;
        mVOL = null;
        mASI = null;
        mBIAS = null;
        mCCI = null;
        mOBV = null;
        mPSY = null;
        mVR = null;
        mWR = null;
    }

    public int getDataSize() {
        return mStockDatas == null ? 0 : mStockDatas.size();
    }

    public void setIndex(int index) {
        mIndex = index;
    }

    private StockKline.Item item(int index) {
        // Checking against getDataSize also covers a null list, because the size is then 0.
        return index >= 0 && index < getDataSize() ? mStockDatas.get(index) : null;
    }

    private ArrayList<StockKline.Item> items() {
        // Indicators get an empty list rather than null. A getter called before data arrives
        // therefore builds an indicator with no values, and that object stays cached until
        // setStockDatas.
        return mStockDatas == null ? new ArrayList<StockKline.Item>() : mStockDatas;
    }

    public double getOpenPrice() {
        StockKline.Item item = item(mIndex);
        return item == null ? 0 : item.openPrice;
    }

    public double getClosePrice() {
        return getClosePrice(mIndex);
    }

    /** 第 index 根的收盘价，越界为 0 */
    public double getClosePrice(int index) {
        StockKline.Item item = item(index);
        return item == null ? 0 : item.closePrice;
    }

    /** 选定 K 线的最高价 */
    public double getMaxPrice() {
        StockKline.Item item = item(mIndex);
        return item == null ? 0 : item.highPrice;
    }

    /** 选定 K 线的最低价 */
    public double getMinPrice() {
        StockKline.Item item = item(mIndex);
        return item == null ? 0 : item.lowPrice;
    }

    /** 选定 K 线的成交量（股） */
    public long getTotalDealAmount() {
        StockKline.Item item = item(mIndex);
        return item == null ? 0 : item.volume;
    }

    /**
     * 收盘价的 param 日均线在第 index 根的值，不足 param 根时为 0。
     */
    public double getMA(int param, int index) {
        // Returns 0 when fewer than param bars end at index, and for a non-positive period. For
        // example, param 5 needs index to be at least 4.
        if (index < param - 1 || index >= getDataSize() || param <= 0) {
            return 0;
        }
        double sum = 0;
        // Sums the param closes that end at index, so param 5 at index 6 averages bars 2..6.
        for (int i = index - param + 1; i <= index; i++) {
            sum += mStockDatas.get(i).closePrice;
        }
        return sum / param;
    }

    /** 均线在 [start, end] 内的最大值 */
    public double getMATopValue(int param, int start, int end) {
        // Starting at 0 lets the leading MA values of 0, which have too few bars, drop out of the
        // maximum.
        double max = 0;
        // start is clamped to 0 and the scan stops at the last bar. With 50 bars, start -3 and end
        // 100 scan bars 0..49, and start > end leaves 0.
        for (int i = Math.max(0, start); i <= end && i < getDataSize(); i++) {
            max = Math.max(max, getMA(param, i));
        }
        return max;
    }

    /** 均线在 [start, end] 内已算出（非 0）的最小值，都未算出时为 0 */
    public double getMABottomValue(int param, int start, int end) {
        double min = Double.MAX_VALUE;
        for (int i = Math.max(0, start); i <= end && i < getDataSize(); i++) {
            double ma = getMA(param, i);
            // A zero MA means there are not enough bars yet, so it is skipped to keep the bottom
            // of the scale from dropping to 0.
            if (ma != 0) {
                min = Math.min(min, ma);
            }
        }
        return min == Double.MAX_VALUE ? 0 : min;
    }

    /** [start, end] 内的最高价，区间无数据时为 0 */
    public double getTopPriceDuringPointedDays(int start, int end) {
        double max = 0;
        for (int i = Math.max(0, start); i <= end && i < getDataSize(); i++) {
            max = Math.max(max, mStockDatas.get(i).highPrice);
        }
        return max;
    }

    /** [start, end] 内的最低价，区间无数据时为 0 */
    public double getBottomPriceDuringPointedDays(int start, int end) {
        // MAX_VALUE marks that no bar was scanned and is mapped to 0 on return.
        double min = Double.MAX_VALUE;
        for (int i = Math.max(0, start); i <= end && i < getDataSize(); i++) {
            min = Math.min(min, mStockDatas.get(i).lowPrice);
        }
        return min == Double.MAX_VALUE ? 0 : min;
    }

    /** [start, end] 内的最大成交量（股） */
    public long getTopDealAmountDuringPointedDays(int start, int end) {
        long max = 0;
        for (int i = Math.max(0, start); i <= end && i < getDataSize(); i++) {
            max = Math.max(max, mStockDatas.get(i).volume);
        }
        return max;
    }

    public KlineMACD getMACD() {
        // Every indicator getter follows this pattern: build from items() on the first call, then
        // return the cached object.
        if (mMACD == null) {
            mMACD = new KlineMACD(items());
        }
        return mMACD;
    }

    public KlineKDJ getKDJ() {
        if (mKDJ == null) {
            mKDJ = new KlineKDJ(items());
        }
        return mKDJ;
    }

    public KlineRSI getRSI() {
        if (mRSI == null) {
            mRSI = new KlineRSI(items());
        }
        return mRSI;
    }

    public KlineBOLL getBOLL() {
        if (mBOLL == null) {
            mBOLL = new KlineBOLL(items());
        }
        return mBOLL;
    }

    public KlineVOL getVOL() {
        if (mVOL == null) {
            mVOL = new KlineVOL(items());
        }
        return mVOL;
    }

    public KlineASI getASI() {
        if (mASI == null) {
            mASI = new KlineASI(items());
        }
        return mASI;
    }

    public KlineBIAS getBIAS() {
        if (mBIAS == null) {
            mBIAS = new KlineBIAS(items());
        }
        return mBIAS;
    }

    public KlineCCI getCCI() {
        if (mCCI == null) {
            mCCI = new KlineCCI(items());
        }
        return mCCI;
    }

    public KlineOBV getOBV() {
        if (mOBV == null) {
            mOBV = new KlineOBV(items());
        }
        return mOBV;
    }

    public KlinePSY getPSY() {
        if (mPSY == null) {
            mPSY = new KlinePSY(items());
        }
        return mPSY;
    }

    public KlineVR getVR() {
        if (mVR == null) {
            mVR = new KlineVR(items());
        }
        return mVR;
    }

    public KlineWR getWR() {
        if (mWR == null) {
            mWR = new KlineWR(items());
        }
        return mWR;
    }
}
