/*
 * Hosts a fund net-worth chart view and feeds it data, reusing a cache held in static fields and
 * shared by all instances. setViewType must run first: it creates either the plain or the
 * touchable chart child, and the methods that reach the child depend on it. setStock records the
 * product. When the product's serialized form equals the cached product string and the cache holds
 * items, setStock builds a view model from the cache; isNeedLoadFundNetWorthData reports whether
 * that cache can serve the current product. parserFundNetWorth turns a JSON response into items,
 * replaces the cache and product string together, and pushes a new model to the chart.
 */
package com.wellebex.quotewidget.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.wellebex.quotewidget.item.Stock;
import com.wellebex.quotewidget.item.StockFundNetWorth;
import com.wellebex.quotewidget.utils.QWQuoteBase;
import com.wellebex.quotewidget.viewmodel.FundNetWorthViewModel;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QiiFundNetWorthWidget extends LinearLayout {
    private QwFundNetWorthView mQwFundNetWorthView;
    private FundNetWorthViewModel mFundNetWorthViewModel;
    /**
     * Fills the parent in both directions; it is used for whichever chart child setViewType adds.
     */
    ViewGroup.LayoutParams layoutParams=new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    /**静态数据*/
    /**缓存数据对应的产品*/
    private static String sStockString;
    /**缓存数据*/
    private static ArrayList<StockFundNetWorth.Item> sFundNetWorthLists;
    /**产品*/
    private Stock mStock;

    public QiiFundNetWorthWidget(Context context) {
        this(context, null);
    }

    public QiiFundNetWorthWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * 设置模型
     * @param fundNetWorthViewModel
     */
    public void setFundNetWorthViewModel(FundNetWorthViewModel fundNetWorthViewModel){
        // Dereferences the chart child without a check, so this throws a NullPointerException if
        // setViewType has not run yet.
        mQwFundNetWorthView.setFundNetWorthViewModel(fundNetWorthViewModel);
    }

    private void initView(Context context) {
        setOrientation(HORIZONTAL);
    }

    public void setViewType(boolean isTouch){
        if (isTouch){
            // Only the touchable variant later accepts events and the focus line in
            // setFundNetWorthEvent and setShowFocusLine.
            mQwFundNetWorthView=new QwFundNetWorthTouchableView(getContext());
            addView(mQwFundNetWorthView,layoutParams);
        }else {
            mQwFundNetWorthView=new QwFundNetWorthView(getContext());
            addView(mQwFundNetWorthView,layoutParams);
        }
    }

    /**
     * 设置基金净值自定义view的事件
     * @param fundNetWorthEvent
     */
    public void setFundNetWorthEvent(QwFundNetWorthTouchableView.IFundNetWorthEvent fundNetWorthEvent){
        // The event only reaches the touchable variant; with the plain view, or before
        // setViewType, the call does nothing.
        QwFundNetWorthTouchableView fundNetWorthTouchableView=null;
        if (mQwFundNetWorthView instanceof QwFundNetWorthTouchableView){
            fundNetWorthTouchableView=(QwFundNetWorthTouchableView) mQwFundNetWorthView;
        }
        if (fundNetWorthTouchableView!=null) {
            fundNetWorthTouchableView.setFundNetWorthEvent(fundNetWorthEvent);
        }
    }

    /**
     * 设置交易线
     *
     * @param isShow true 显示交易线
     */
    public void setShowFocusLine(boolean isShow) {
        // Same type check as setFundNetWorthEvent: on the plain view, or with no child, the call
        // does nothing.
        QwFundNetWorthTouchableView fundNetWorthTouchableView=null;
        if (mQwFundNetWorthView instanceof QwFundNetWorthTouchableView){
            fundNetWorthTouchableView=(QwFundNetWorthTouchableView) mQwFundNetWorthView;
        }
        if (fundNetWorthTouchableView!=null) {
            fundNetWorthTouchableView.setShowFocusLine(isShow);
        }
    }

    @Override
    public void invalidate() {
        super.invalidate();
        // The child is null until setViewType runs, so the check keeps an early invalidate from
        // failing.
        if (mQwFundNetWorthView != null){
            mQwFundNetWorthView.invalidate();
        }
    }

    public void setStock(Stock stock){
        mStock=stock;
        if (mStock!=null){
            // A cache hit needs an exact match of the serialized product and a non-empty list. On
            // a miss, nothing is pushed to the chart, and the caller is expected to fetch and call
            // parserFundNetWorth.
            if (QWQuoteBase.serializeStock(stock).equals(sStockString)){
                if (sFundNetWorthLists!=null && sFundNetWorthLists.size()>0){
                    StockFundNetWorth.Data fundNetWorthData = new StockFundNetWorth.Data();
                    fundNetWorthData.setFundNetWorthItems(sFundNetWorthLists);

                    mFundNetWorthViewModel = new FundNetWorthViewModel();
                    mFundNetWorthViewModel.setStock(stock);
                    mFundNetWorthViewModel.setFundNetWorthData(fundNetWorthData);
                    // Forwards straight to the child, so setViewType must have run before a cache
                    // hit reaches this line.
                    setFundNetWorthViewModel(mFundNetWorthViewModel);

                    invalidate();
                }
            }
        }
    }

    /**
     * Returns false only when a stock is set, it matches the cached product, and the cache is
     * non-empty; every other case returns true.
     */
    public boolean isNeedLoadFundNetWorthData(){
        if (mStock!=null){
            if (QWQuoteBase.serializeStock(mStock).equals(sStockString)){
                if (sFundNetWorthLists!=null && sFundNetWorthLists.size()>0){
                    return false;
                }else{
                    return true;
                }
            }else{
                return true;
            }
        }else{
            return true;
        }
    }

    public void setIsDrawAxisInside(boolean isDrawAxisInside) {
        // Writes the child's field directly, so setViewType must come first.
        mQwFundNetWorthView.mIsDrawAxisInside = isDrawAxisInside;
    }

    /**
     * A missing key or a non-numeric value yields 0, so an absent field cannot be told apart from
     * a real zero.
     */
    private double getDoubleValueFromJSON(JSONObject obj, String name) {
        double value = 0;
        try {
            value = obj.getDouble(name);
        } catch (JSONException e) {
        }
        return value;
    }

    public void parserFundNetWorth(JSONObject obj){
        // Requires setStock to have been given a non-null stock first. The lookup key is the stock
        // code, a dot, and the abbreviated market type, e.g. code 123 with abbreviation AB gives
        // key 123.AB.
        String fundCode=mStock.getStockCode();
        String type=QWQuoteBase.getAbbreviationMarketType(mStock.getCodeType());
        fundCode+="."+type;
        mFundNetWorthViewModel = new FundNetWorthViewModel();
        StockFundNetWorth.Data mFundNetWorthData = new StockFundNetWorth.Data();

        if (obj!=null && obj.has("data")) {
            // A missing key or a wrong type makes the org.json getters throw. That lands in the
            // catch below, which leaves the static cache unchanged.
            try {
                JSONArray mArray = obj.getJSONArray("data");
                JSONObject fundNetWorthObj = mArray.getJSONObject(0);
                // Expected shape: data[0], then the array under this key, then its first object,
                // then the array under fundCode, which holds one object per net-worth item.
                JSONArray jsonArray = fundNetWorthObj.getJSONArray("20201001");
                if (jsonArray!=null){
                    JSONObject tempObj = jsonArray.getJSONObject(0);
                    JSONArray mJsonArray = tempObj.getJSONArray(fundCode);
                    if (mJsonArray!=null){
                        int len = mJsonArray.length();

                        ArrayList<StockFundNetWorth.Item> fundNetWorthLists = new ArrayList<>(len);
                        for (int i = 0; i < len; i++) {
                            JSONObject fundNWObj = mJsonArray.getJSONObject(i);
                            if (fundNWObj != null) {
                                StockFundNetWorth.Item stockFNWItem = new StockFundNetWorth.Item();

                                double unit_nv = getDoubleValueFromJSON(fundNWObj, "unit_nv");//单位净值
                                stockFNWItem.setUnitNetValue(unit_nv);
                                double a_unit_nv = getDoubleValueFromJSON(fundNWObj, "a_unit_nv");//累计单位净值
                                stockFNWItem.setAddUpUnitNetValue(a_unit_nv);
                                double latest_weekly_yield = getDoubleValueFromJSON(fundNWObj, "latest_weekly_yield");//近一周收益率
                                stockFNWItem.setLatestWeeklyYield(latest_weekly_yield);
                                double daily_profit = getDoubleValueFromJSON(fundNWObj, "daily_profit");//日收益率
                                stockFNWItem.setDailyProfit(daily_profit);
                                if (fundNWObj.has("end_date")) {
                                    String enddate = fundNWObj.getString("end_date");//净值时间
                                    Date endDate = QWQuoteBase.getFundNetWorthTime(enddate);
                                    stockFNWItem.setEndDate(endDate);
                                }else{
                                    stockFNWItem.setEndDate(null);
                                }

                                // Inserting at index 0 reverses the response order, e.g. items A,
                                // B, C arrive and are stored as C, B, A.
                                fundNetWorthLists.add(0,stockFNWItem);
                            }
                        }

                        // The cache and its product string are replaced together, and only after
                        // the whole array has parsed. A failure partway through keeps the previous
                        // cache.
                        sFundNetWorthLists = fundNetWorthLists;
                        sStockString = QWQuoteBase.serializeStock(mStock);
                        mFundNetWorthData.setFundNetWorthItems(fundNetWorthLists);
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        // Runs even when parsing failed or obj was null; the chart then gets a freshly constructed
        // Data with no items set.
        mFundNetWorthViewModel.setFundNetWorthData(mFundNetWorthData);
        mFundNetWorthViewModel.setStock(mStock);
        setFundNetWorthViewModel(mFundNetWorthViewModel);

        // Goes through the overridden invalidate, so the chart child is redrawn too.
        invalidate();
    }
}
