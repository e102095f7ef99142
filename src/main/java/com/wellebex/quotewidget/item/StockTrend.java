/*
 * Serializable containers for intraday trend data. Data ties a Stock and its previous close to an
 * ordered list of per-minute Item points, and each Item cannot change once it is built.
 */
package com.wellebex.quotewidget.item;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 分时走势（业务 3 功能 6001 的应答）：一只证券当日每分钟的价格、均价与成交量。
 */
public class StockTrend implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * 一分钟的走势点；价格为 0 表示该分钟没有数据。
     */
    public static class Item implements Serializable {
        private static final long serialVersionUID = 1L;
        /**
         * Time and date are kept as plain integers in HHMM and yyyyMMdd form, so 9:30 is stored as
         * 930.
         */
        private final int mTime;
        private final double mPrice;
        private final double mWavg;
        private final long mVolume;
        private final int mDate;

        /**
         * @param time   HHMM
         * @param price  该分钟最后价
         * @param wavg   到该分钟为止的成交均价
         * @param volume 该分钟成交量（股）
         * @param date   交易日 yyyyMMdd
         */
        public Item(int time, double price, double wavg, long volume, int date) {
            mTime = time;
            mPrice = price;
            mWavg = wavg;
            mVolume = volume;
            mDate = date;
        }

        public int getTime() {
            return mTime;
        }

        public double getPrice() {
            return mPrice;
        }

        public double getWavg() {
            return mWavg;
        }

        public long getVolume() {
            return mVolume;
        }

        /** 该点所属的交易日 yyyyMMdd，五日分时用它分隔各日 */
        public int getDay5TrendDipPlayDate() {
            return mDate;
        }
    }

    /**
     * 一次应答的走势：证券、昨收与各分钟的点（时间先后排列）。
     */
    public static class Data implements Serializable {
        private static final long serialVersionUID = 1L;
        private final Stock mStock;
        private final double mPreClosePrice;
        private final ArrayList<Item> mItems;

        /**
         * Stores the given list itself without copying, so later changes to that list show through
         * getItems, and a null list stays null.
         */
        public Data(Stock stock, double preClosePrice, ArrayList<Item> items) {
            mStock = stock;
            mPreClosePrice = preClosePrice;
            mItems = items;
        }

        public Stock getStock() {
            return mStock;
        }

        /**
         * Kept apart from the Stock passed in, so this value need not match any pre-close stored
         * in that Stock.
         */
        public double getPreClosePrice() {
            return mPreClosePrice;
        }

        public ArrayList<Item> getItems() {
            return mItems;
        }
    }
}
