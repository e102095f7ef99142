/*
 * Holds one fund's net-worth series and answers index-based queries over it for chart drawing.
 * Every method reads the item list of the stored data and returns an empty or neutral result while
 * no data is set. The range methods share one normalisation: begin and end are swapped if reversed
 * and end is clamped to the item count, then the half-open range from begin to end is scanned.
 */
package com.wellebex.quotewidget.viewmodel;

import com.wellebex.quotewidget.item.StockFundNetWorth;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Description:基金净值数据
 */
public class FundNetWorthViewModel extends ViewModel {
    private StockFundNetWorth.Data mFundNetWorthData ;
    /**
     * Month-level format for axis labels; the day-level format below is for single-point dates.
     */
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM");
    SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
    public StockFundNetWorth.Data getFundNetWorthData() {
        return mFundNetWorthData;
    }

    public void setFundNetWorthData(StockFundNetWorth.Data fundNetWorthData) {
        this.mFundNetWorthData = fundNetWorthData;
    }

    /**
     * 获取净值数据
     */
    public StockFundNetWorth.Item getFundNetWorthItem(int idx) {
        StockFundNetWorth.Item item = null;
        if (mFundNetWorthData != null) {
            ArrayList<StockFundNetWorth.Item> items = mFundNetWorthData.getFundNetWorthItems();
            // Indexes outside the list give null rather than an exception.
            if (idx >= 0 && idx < items.size()) {
                item = items.get(idx);
            }
        }
        return item;
    }

    /**
     * 获取净值数据个数
     */
    public int getFundNetWorthCount(){
        if(mFundNetWorthData == null){
            return 0;
        }else {
            return mFundNetWorthData.getFundNetWorthItems().size();
        }
    }

    /**
     * 获取净值最大值
     */
    public double getMaxFundNetWorth(int begin, int end) {
        // Starting at 0 means the result is never below 0 and an empty range returns 0.
        double max = 0;
        if (mFundNetWorthData == null) {
            return max;
        }
        ArrayList<StockFundNetWorth.Item> items = mFundNetWorthData.getFundNetWorthItems();
        max = 0;
        // Reversed bounds are swapped and end is clamped: begin 5, end 2 over 40 items scans
        // indexes 2, 3 and 4; end 100 over 40 items becomes 40.
        if(begin > end){
            int temp = begin;
            begin = end;
            end = temp;
        }
        if(end > items.size()){
            end = items.size();
        }
        for (int i = begin; i < end; i++) {
            StockFundNetWorth.Item fundNetWorthItem = items.get(i);
            max = Math.max(max, fundNetWorthItem.getUnitNetValue());
        }
        return max;
    }

    /**
     * 获取净值最小值
     */
    public double getMinFundNetWorth(int begin, int end) {
        double min = 0;
        if (mFundNetWorthData == null) {
            return min;
        }
        ArrayList<StockFundNetWorth.Item> items = mFundNetWorthData.getFundNetWorthItems();
        // Starting at Integer.MAX_VALUE means an empty range returns 2147483647.0 rather than 0.
        min = Integer.MAX_VALUE;
        if(begin > end){
            int temp = begin;
            begin = end;
            end = temp;
        }
        if(end > items.size()){
            end = items.size();
        }
        for (int i = begin; i < end; i++) {
            StockFundNetWorth.Item fundNetWorthItem = items.get(i);
            min = Math.min(min, fundNetWorthItem.getUnitNetValue());
        }
        return min;
    }

    /**
     * 根据下标获取日期
     */
    public String getDateString(int index){
        StockFundNetWorth.Item fundNetWorthItem = getFundNetWorthItem(index);
        // Returns an empty string for an index outside the list or an item without an end date.
        return fundNetWorthItem == null || fundNetWorthItem.getEndDate() == null ? "" : mSimpleDateFormat.format(fundNetWorthItem.getEndDate());
    }

    /**
     * 获取 净值走势 年月数据
     */
    public String[] getFundNetWorthDatePoint(int begin, int end) {
        String[] ret ;
        if (mFundNetWorthData == null) {
            return ret  = new String[0];
        }
        ArrayList<StockFundNetWorth.Item> items = mFundNetWorthData.getFundNetWorthItems();

        if(begin > end){
            int temp = begin;
            begin = end;
            end = temp;
        }
        if(end > items.size()){
            end = items.size();
        }
        // One label per item in the range, in order; the array length is end minus begin after
        // normalisation.
        ret = new String[end-begin];
        int posi = 0;
        for (int i = begin; i < end; i++) {
            StockFundNetWorth.Item fundNetWorthItem = items.get(i);
            Date date = fundNetWorthItem.getEndDate();
            if(date != null){
                ret[posi++] = sdf.format(date);
            }else {
                // An item without an end date gets a fixed month string, so the label array has no
                // null entries.
                ret[posi++] = "2015-12";
            }
        }
        return ret;
    }
}
