/*
 * Defines the bar type of a K-line reply. Each Item is a plain mutable record of date, time,
 * open/high/low/close prices and volume, which the indicator classes and view models read by
 * field.
 */
package com.wellebex.quotewidget.kline;

import java.io.Serializable;

/**
 * K 线（业务 3 功能 6002 的应答）：一根 K 线为 Item，价格为元，成交量为股。
 */
public class StockKline {

    /**
     * 一根 K 线。分钟线的 time 为 HHMM，日线及更长周期为 0。
     */
    public static class Item implements Serializable {
        /**
         * A fixed value keeps serialized Items readable while the field layout stays compatible.
         */
        private static final long serialVersionUID = 1L;
        /** 日期 yyyyMMdd */
        public long date;
        /** 时间 HHMM，日线以上为 0 */
        public long time;
        public double openPrice;
        public double highPrice;
        public double lowPrice;
        public double closePrice;
        public long volume;

        /**
         * Parameters run open, high, low, close. The four doubles are easy to swap at call sites
         * because they all share one type.
         */
        public Item(long date, long time, double openPrice, double highPrice, double lowPrice,
                double closePrice, long volume) {
            this.date = date;
            this.time = time;
            this.openPrice = openPrice;
            this.highPrice = highPrice;
            this.lowPrice = lowPrice;
            this.closePrice = closePrice;
            this.volume = volume;
        }

        public long getDate() {
            return date;
        }

        public long getTime() {
            return time;
        }
    }
}
