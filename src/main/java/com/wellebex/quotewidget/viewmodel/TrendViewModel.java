/*
 * Holds one intraday trend reply and derives the chart's price and volume extents from its points.
 * The reply's security, with the previous close copied in, becomes the fallback for getStock. With
 * no reply, each accessor reads an empty point list.
 */
package com.wellebex.quotewidget.viewmodel;

import com.wellebex.quotewidget.item.Stock;
import com.wellebex.quotewidget.item.StockTrend;
import com.wellebex.quotewidget.item.TradeTime;
import com.wellebex.quotewidget.utils.QWQuoteBase;

import java.util.ArrayList;
import java.util.List;

/**
 * 分时图的视图模型：一次分时应答（StockTrend.Data）与最近的实时行情。
 */
public class TrendViewModel extends ViewModel {

    private StockTrend.Data mTrends;

    public TrendViewModel() {
        super();
    }

    /**
     * 设置分时数据；其证券（带昨收）在没有实时行情时由 getStock 返回。null 清空数据。
     */
    public void setTrends(StockTrend.Data trends) {
        mTrends = trends;
        // setTrends(null) clears the points but keeps the previous mStock.
        if (trends != null) {
            Stock stock = trends.getStock();
            // Writes the previous close into the reply's own Stock object, which is the same
            // object then kept in mStock.
            stock.setPreClosePrice(trends.getPreClosePrice());
            mStock = stock;
        }
    }

    public int getTrendsCount() {
        return mTrends == null ? 0 : mTrends.getItems().size();
    }

    /**
     * @return 第 index 个点；越界为 null
     */
    public StockTrend.Item getTrendItem(int index) {
        if (mTrends == null || index < 0 || index >= mTrends.getItems().size()) {
            return null;
        }
        return mTrends.getItems().get(index);
    }

    /** 证券所属市场类型的交易时段 */
    public List<TradeTime> getOpenCloseTime() {
        // Goes through getStock(), so the realtime quote's security is preferred when one is
        // present.
        return QWQuoteBase.getOpenCloseTradeTime(getStock());
    }

    /** 价格与均价中的最高值（0 不计），无数据时为 0 */
    public double getMaxPrice() {
        // Starting at 0 means zero prices or averages cannot lower the result, and an empty list
        // gives 0.
        double max = 0;
        for (StockTrend.Item item : items()) {
            max = Math.max(max, Math.max(item.getPrice(), item.getWavg()));
        }
        return max;
    }

    /** 价格与均价中的最低值（0 不计），无数据时为 0 */
    public double getMinPrice() {
        double min = Double.MAX_VALUE;
        for (StockTrend.Item item : items()) {
            // Price and average are checked separately, so a point whose average is 0 still counts
            // its price.
            if (item.getPrice() != 0) {
                min = Math.min(min, item.getPrice());
            }
            if (item.getWavg() != 0) {
                min = Math.min(min, item.getWavg());
            }
        }
        return min == Double.MAX_VALUE ? 0 : min;
    }

    /** 单分钟成交量的最大值（股） */
    public long getMaxVolume() {
        long max = 0;
        for (StockTrend.Item item : items()) {
            max = Math.max(max, item.getVolume());
        }
        return max;
    }

    private List<StockTrend.Item> items() {
        return mTrends == null ? new ArrayList<StockTrend.Item>() : mTrends.getItems();
    }
}
