/*
 * Groups fund net-value history: Item holds one trading day's values, and Data wraps an
 * insertion-ordered list of Items. Callers fill that list through the live list the getter
 * returns, or replace it through the setter.
 */
package com.wellebex.quotewidget.item;

import java.util.ArrayList;
import java.util.Date;

/**
 * 股票详情，基金净值部分的实体存储类
 */
public class StockFundNetWorth {
    public static class Item{
        /**
         * Getter and setter pass the same Date reference, so outside changes to it show here.
         */
        private Date endDate;   //交易日期
        /**
         * Values stay 0.0 until set, which reads the same as a real zero.
         */
        protected double unitNetValue;    // 单位净值
        protected double addUpUnitNetValue;  //累计单位净值
        protected double dailyProfit;  //每日收益
        protected double latestWeeklyYield;   //最新七日年化收益率

        public double getUnitNetValue() {
            return unitNetValue;
        }

        public void setUnitNetValue(double unitNetValue) {
            this.unitNetValue = unitNetValue;
        }

        public double getAddUpUnitNetValue() {
            return addUpUnitNetValue;
        }

        public void setAddUpUnitNetValue(double addUpUnitNetValue) {
            this.addUpUnitNetValue = addUpUnitNetValue;
        }

        public double getDailyProfit() {
            return dailyProfit;
        }

        public void setDailyProfit(double dailyProfit) {
            this.dailyProfit = dailyProfit;
        }

        public double getLatestWeeklyYield() {
            return latestWeeklyYield;
        }

        public void setLatestWeeklyYield(double latestWeeklyYield) {
            this.latestWeeklyYield = latestWeeklyYield;
        }

        public Date getEndDate() {
            return endDate;
        }

        public void setEndDate(Date endDate) {
            this.endDate = endDate;
        }
    }

    public static class Data{
        private ArrayList<Item> fundNetWorthItems;

        /**
         * Starts with an empty list, so getFundNetWorthItems is non-null until the setter replaces
         * it.
         */
        public Data(){
            fundNetWorthItems = new ArrayList<>();
        }

        public ArrayList<Item> getFundNetWorthItems() {
            return fundNetWorthItems;
        }

        /**
         * Keeps the given list itself, null included.
         */
        public void setFundNetWorthItems(ArrayList<Item> fundNetWorthItems) {
            this.fundNetWorthItems = fundNetWorthItems;
        }
    }
}
