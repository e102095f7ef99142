/*
 * Turns the realtime quote snapshot held in mRealtime, a field inherited from ViewModel, into
 * values a quote widget can display. These include raw prices, volumes scaled by lot size,
 * formatted strings, financial indicators, market breadth counts, the leading riser's fields and
 * fund premiums. Getters that read the snapshot check mRealtime first and return a placeholder
 * such as "--", "0.00" or 0 when it is null, so callers can query them at any time, including
 * after reset(). Volume text branches on the market class that QWQuoteBase reports for the stock.
 * Amplitude formatting uses mPricePrecision, which the constructor fills.
 */
package com.wellebex.quotewidget.viewmodel;

import android.text.TextUtils;

import com.wellebex.quotewidget.item.FinancialItem;
import com.wellebex.quotewidget.item.Realtime;
import com.wellebex.quotewidget.utils.QWFormatUtils;
import com.wellebex.quotewidget.utils.QWQuoteBase;

import java.util.ArrayList;

public class RealtimeViewModel extends ViewModel {
    /**
     * Placeholder text returned by string getters whenever there is no snapshot or no usable
     * value.
     */
    private String defaultTxt = "--";
    /**
     * Separate placeholder used only by the market-breadth count getters; it currently holds the
     * same text as defaultTxt.
     */
    private String defaultNum = "--";
    /**
     * Numeric fallback shared by the price getters and the 52-week and before/after price getters
     * when mRealtime is null.
     */
    private double defaultValue = 0;
    private long defaultLValue = 0;
    /**
     * Number of decimals used for the amplitude percentage; it is fixed once at construction from
     * an empty-string lookup.
     */
    private int mPricePrecision;

    public RealtimeViewModel() {
        super();
        mPricePrecision = QWFormatUtils.getPricePrecision("");
    }

    //complex show
    public String stockCodeTypeComplexShow;
    public String getStockCodeTypeComplexShow() {
        return stockCodeTypeComplexShow;
    }

    /**
     * Stores a value for callers to read back unchanged; no formatting or quote logic in this
     * class depends on it.
     */
    public void setStockCodeTypeComplexShow(String stockCodeTypeComplexShow) {
        this.stockCodeTypeComplexShow = stockCodeTypeComplexShow;
    }

    @Override
    public Realtime getRealtime() {
        return mRealtime;
    }

    /**
     * Dropping the snapshot sends every mRealtime-guarded getter back to its placeholder until the
     * field is set again.
     */
    public void reset() {
        mRealtime = null;
    }


    public double getHighPrice() {
        if (mRealtime != null) {
            return mRealtime.getHighPrice();
        }
        return defaultValue;
    }

    public double getOpenPrice() {
        if (mRealtime != null) {
            return mRealtime.getOpenPrice();
        }
        return defaultValue;
    }

    public double getLowPrice() {
        if (mRealtime != null) {
            return mRealtime.getLowPrice();
        }
        return defaultValue;
    }

    public double getPreClosePrice() {
        if (mRealtime != null) {
            return mRealtime.getPreClosePrice();
        }
        return defaultValue;
    }

    public double getNewPrice() {
        if (mRealtime != null) {
            return mRealtime.getNewPrice();
        }
        return defaultValue;
    }

    public double getAveragePrice() {
        if (mRealtime != null) {
            return mRealtime.getAveragePrice();
        }
        return defaultValue;
    }

    public double getWeightAveragedPrice() {
        if (mRealtime != null) {
            return mRealtime.getWeightingAveragePrice();
        }
        return defaultValue;
    }

    /**
     * Builds the total-volume text per market: Hong Kong and futures use formatBigNumber plus a
     * unit suffix, Shanghai/Shenzhen divides by getStocksPerHand before formatStockVolume, and
     * anything else passes the raw volume to formatStockVolume. Branch order matters because the
     * first matching market test wins.
     */
    public String getTotalVolumeStr() {
        String result;
        if (mRealtime == null) {
            result = defaultTxt;
        } else if (QWQuoteBase.isHk(mRealtime.getStock())) {// 港股
            float totalShare = mRealtime.getTotalVolume();
            result = QWFormatUtils.formatBigNumber(totalShare) + "股";
        } else if (QWQuoteBase.isFuture(mRealtime.getStock())) {// 期货
            float totalShare = mRealtime.getTotalVolume();
            result = QWFormatUtils.formatBigNumber(totalShare) + "手";
        } else if (QWQuoteBase.isHS(mRealtime.getStock())) { // 沪深
            // Shanghai/Shenzhen volume is converted to lots by dividing by the value from
            // getStocksPerHand.
            float mStocksPerHand = getStocksPerHand();
            float totalShare = mRealtime.getTotalVolume() / mStocksPerHand;
            result = QWFormatUtils.formatStockVolume(mRealtime.getStock(), totalShare);
        } else {// 海外股票
            float totalShare = mRealtime.getTotalVolume();
            result = QWFormatUtils.formatStockVolume(mRealtime.getStock(), totalShare);
        }
        return result;
    }

    /**
     * Unlike getTotalVolumeStr, this divides by getStocksPerHand for every market and rounds half
     * up. Example: 12350 / 100 = 123.5, plus .5 is 124.0, and the long cast gives 124, while 12345
     * yields 123.
     */
    public long getTotalVolume() {
        if (mRealtime == null) {
            return defaultLValue;
        }
        float mStocksPerHand = getStocksPerHand();
        return (long) (mRealtime.getTotalVolume() / mStocksPerHand + .5);
    }


    public String getTotalMoneyStr() {
        String result;
        if (mRealtime == null) {
            result = defaultTxt;
        } else {
            double totalMoney;
            // The precise amount is preferred, and a value of exactly zero is treated as absent,
            // so the rounded total is used instead.
            totalMoney = mRealtime.getPreciseTotalMoney();//优先展示非四舍五入的值

            if (totalMoney == 0) {
                totalMoney = mRealtime.getTotalMoney();
            }


            result = QWFormatUtils.formatBigDouble(totalMoney);
        }
        return result;
    }

    public double getTotalMoney() {
        if (mRealtime == null) {
            return 0.0d;
        } else {
            return mRealtime.getTotalMoney();
        }
    }

    public double getPreciseTotalMoney() {
        if (mRealtime == null) {
            return 0.0d;
        } else {
            return mRealtime.getPreciseTotalMoney();
        }
    }

    public String getCurrent() {
        String result;
        if (mRealtime == null) {
            result = defaultTxt;
        } else {
            long current = mRealtime.getCurrent();
            result = QWFormatUtils.formatBigNumber(current);
        }
        return result;
    }

    /**
     * Outer-disc volume follows the same three-way rule as getInside: futures are formatted raw
     * with formatBigNumber, Shanghai/Shenzhen is divided by getPerHandAmount, and the rest go raw
     * to formatStockVolume.
     */
    public String getOutside() {
        String result;
        if (mRealtime == null) {
            result = defaultTxt;
        } else if (QWQuoteBase.isFuture(mRealtime.getStock())) {
            double outside = mRealtime.getOutside();
            result = QWFormatUtils.formatBigNumber(outside);
        } else if (QWQuoteBase.isHS(mRealtime.getStock())) {
            // The cast to double keeps the lot division fractional. For example, 15050 / 100 gives
            // 150.5 rather than 150.
            double outside = (double) mRealtime.getOutside() / getPerHandAmount();
            result = QWFormatUtils.formatStockVolume(mRealtime.getStock(), outside);
        } else {
            double outside = (double) mRealtime.getOutside();
            result = QWFormatUtils.formatStockVolume(mRealtime.getStock(), outside);
        }
        return result;
    }

    /**
     * Inner-disc counterpart of getOutside, with identical market branching and lot scaling.
     */
    public String getInside() {
        String result;
        if (mRealtime == null) {
            result = defaultTxt;
        } else if (QWQuoteBase.isFuture(mRealtime.getStock())) {
            double inside = mRealtime.getInside();
            result = QWFormatUtils.formatBigNumber(inside);
        } else if (QWQuoteBase.isHS(mRealtime.getStock())) {
            double inside = (double) mRealtime.getInside() / getPerHandAmount();
            result = QWFormatUtils.formatStockVolume(mRealtime.getStock(), inside);
        } else {
            double inside = (double) mRealtime.getInside();
            result = QWFormatUtils.formatStockVolume(mRealtime.getStock(), inside);
        }
        return result;
    }

    /**
     * Lot size used to convert share counts to lots. A missing snapshot or a reported hand of 0
     * both fall back to 100, so divisors built on this value are never zero. For example, hand 500
     * returns 500, and hand 0 returns 100.
     */
    public int getPerHandAmount() {
        int hand = 0;
        if (mRealtime != null) {
            hand = mRealtime.getHand();
        }
        if (hand == 0) {
            hand = 100;
        }
        return hand;
    }

    /**
     * Returns null rather than an empty list when there is no snapshot, so callers must
     * null-check.
     */
    public ArrayList<Realtime.PriceVolumeItem> getBuyPriceList() {
        return mRealtime == null ? null : mRealtime.getBuyPriceList();
    }

    public ArrayList<Realtime.PriceVolumeItem> getSellPriceList() {
        return mRealtime == null ? null : mRealtime.getSellPriceList();
    }

    public double getUpperLimitPrice() {
        return mRealtime == null ? 0 : mRealtime.getHighLimitPrice();
    }

    public double getLowerLimitPrice() {
        return mRealtime == null ? 0 : mRealtime.getLowLimitPrice();
    }

    public int getTradeMinute() {
        return mRealtime == null ? 0 : mRealtime.getTradeMinutes();
    }

    /**
     * The change and change-percent strings are passed through as the snapshot supplies them; only
     * the no-snapshot case is fixed to "0.00".
     */
    public String getPriceChangePercent() {
        return mRealtime == null ? "0.00" : mRealtime.getPriceChangePrecent();
    }

    public String getPriceChange() {
        return mRealtime == null ? "0.00" : mRealtime.getPriceChange();
    }

    // 委买
    public int getEntrustBuy() {
        int ret = 0;
        if (mRealtime != null) {
            ArrayList<Realtime.PriceVolumeItem> buyPriceList = mRealtime.getBuyPriceList();
            for (Realtime.PriceVolumeItem pv : buyPriceList) {
                ret += pv.volume;
            }
        }


        return ret;
    }

    // 委卖
    public int getEntrustSell() {
        int ret = 0;

        if (mRealtime != null) {
            ArrayList<Realtime.PriceVolumeItem> sellPriceList = mRealtime.getSellPriceList();
            for (Realtime.PriceVolumeItem pv : sellPriceList) {
                ret += pv.volume;
            }
        }

        return ret;
    }

    public String getEntrustRatio() {
        return mRealtime == null ? defaultTxt : QWFormatUtils.formatPercent(mRealtime.getEntrustRate());
    }

    /**
     * Scales the raw bid/ask difference to lots with getPerHandAmount and formats it with zero
     * decimals. For example, a difference of 25000 with a hand of 100 gives "250".
     */
    public String getEntrustDifference() {
        String result;
        if (mRealtime == null) {
            result = defaultTxt;
        } else {
            int hand = getPerHandAmount();
            result = QWFormatUtils.format(0, mRealtime.getEntrustDiff() / hand);
        }
        return result;
    }

    public String getVolumeRatio() {
        return mRealtime == null ? defaultTxt : QWFormatUtils.format(2, mRealtime.getVolumeRatio());
    }

    /**
     * Returns the placeholder without consulting the snapshot.
     */
    public String getLiangBi() {
        return defaultTxt;
    }

    /**
     * Turnover is shown only when both the new price and the turnover ratio are non-zero;
     * otherwise the result stays "--".
     */
    public String getChangedHandRatio() {
        String ret = defaultTxt;
        if (mRealtime != null && mRealtime.getNewPrice() != 0) {
            double v = mRealtime.getTurnoverRatio();
            if (v != 0) {
                ret = QWFormatUtils.formatPercent(v);
            }
        }
        return ret;
    }

    /**
     * The financial getters share one pattern: "--" unless both the snapshot and its FinancialItem
     * exist. String-typed fields are returned as is, and numeric ones go through String.valueOf.
     */
    public String getTotalShares() {
        String ret;
        ret = defaultTxt;
        if (mRealtime != null) {
            FinancialItem f = mRealtime.getFinancial();
            if (f != null) {
                ret = f.getTotalShares();
            }
        }
        return ret;
    }

    public String getCirculationShares() {
        String ret;
        ret = defaultTxt;
        if (mRealtime != null) {
            FinancialItem f = mRealtime.getFinancial();
            if (f != null) {
                ret = f.getCirculationShares();
            }
        }
        return ret;
    }

    public String getNetAsset() {
        String ret;
        ret = defaultTxt;
        if (mRealtime != null) {
            FinancialItem f = mRealtime.getFinancial();
            if (f != null) {
                ret = String.valueOf(f.getNetAsset());
            }
        }
        return ret;
    }

    public String getROE() {
        String ret;
        ret = defaultTxt;
        if (mRealtime != null) {
            FinancialItem f = mRealtime.getFinancial();
            if (f != null) {
                ret = String.valueOf(f.getROE());
            }
        }
        return ret;
    }

    public String getPE() {
        String ret;
        ret = defaultTxt;
        if (mRealtime != null) {
            FinancialItem f = mRealtime.getFinancial();
            if (f != null) {
                ret = String.valueOf(f.getPE());
            }
        }
        return ret;
    }

    public String getEPS() {
        String ret;
        ret = defaultTxt;
        if (mRealtime != null) {
            FinancialItem f = mRealtime.getFinancial();
            if (f != null) {
                ret = String.valueOf(f.getEPS());
            }
        }
        return ret;
    }

    public String getStockHolders() {
        String ret;
        ret = defaultTxt;
        if (mRealtime != null) {
            FinancialItem f = mRealtime.getFinancial();
            if (f != null) {
                ret = String.valueOf(f.getStockHolders());
            }
        }
        return ret;
    }

    public String getTotalMarketValue() {
        String ret;
        ret = defaultTxt;

        if (mRealtime != null) {
            FinancialItem f = mRealtime.getFinancial();
            if (f != null) {
                ret = f.getMarketValue();
            }
        }
        return ret;
    }

    /**
     * Converts the financial item's market-value string to a long with
     * QWFormatUtils.stringAmountReturnLNumberValue; it yields 0 when the snapshot or financial
     * item is missing.
     */
    public long getTotalMarketLongValue() {
        long ret;
        ret = defaultLValue;

        if (mRealtime != null) {
            FinancialItem f = mRealtime.getFinancial();
            if (f != null) {
                String marketV = f.getMarketValue();
                ret = QWFormatUtils.stringAmountReturnLNumberValue(marketV);
            }
        }
        return ret;
    }


    public String getCirculationMarketValue() {
        String ret;
        ret = defaultTxt;

        if (mRealtime != null) {
            FinancialItem f = mRealtime.getFinancial();
            if (f != null) {
                ret = f.getCirculationValue();
            }
        }

        return ret;
    }

    /**
     * Computes (high − low) / previous close × 100, for example (10.5 − 9.8) / 10 × 100 = 7, then
     * formats it with mPricePrecision decimals and appends "%". The result is "--" when either
     * high or low is 0, and both are 0 when there is no snapshot.
     */
    public String getAmplitude() {
        double highPrice = getHighPrice();
        double lowPrice = getLowPrice();
        double preClosePrice = getPreClosePrice();
        String ret;
        if (highPrice == 0 || lowPrice == 0) {
            ret = defaultTxt;
        } else {
            double v = (highPrice - lowPrice) / preClosePrice * 100;
            String s = QWFormatUtils.format(mPricePrecision, v);
            ret = s + "%";
        }
        return ret;
    }

    public int getTradeStatus() {
        // Without a snapshot this returns the fixed status code 19 instead of the snapshot's trade
        // status.
        return mRealtime == null ? 19 : mRealtime.getTradeStatus();
    }

    /**
     * The rise-leading getters below read only the first element of this list. Each returns its
     * own fallback when the snapshot, the list, or the first entry is missing.
     */
    public ArrayList<Realtime> getRiseLeadingStocks() {
        return mRealtime != null ? mRealtime.getRiseLeading() : null;
    }

    /**
     * 仅包含股票代码,例如：if number is "600570" return"600570"
     */
    public String getRiseLeadingStockCode() {
        if (mRealtime != null) {
            ArrayList<Realtime> riseLeading = mRealtime.getRiseLeading();
            if (riseLeading != null && riseLeading.size() > 0) {
                Realtime stockRealtime = riseLeading.get(0);
                if (stockRealtime != null) {
                    return stockRealtime.getCode();
                }
            }
        }
        return defaultTxt;
    }


    /**
     * 仅包含股票名称
     */
    public String getRiseLeadingStockName() {
        // Any exception thrown while reading the leader's name is caught and answered with "--",
        // the same value as the no-data case.
        try {
            if (mRealtime != null) {
                ArrayList<Realtime> riseLeading = mRealtime.getRiseLeading();
                if (riseLeading != null && riseLeading.size() > 0) {
                    Realtime stockRealtime = riseLeading.get(0);
                    if (stockRealtime != null) {
                        return stockRealtime.getName();
                    }
                }
            }
        } catch (Exception e) {
            return defaultTxt;
        }
        return defaultTxt;
    }

    /**
     * 股票涨跌
     */
    public String getRiseLeadingStockPriceChange() {
        if (mRealtime != null) {
            ArrayList<Realtime> riseLeading = mRealtime.getRiseLeading();
            if (riseLeading != null && riseLeading.size() > 0) {
                Realtime stockRealtime = riseLeading.get(0);
                if (stockRealtime != null) {
                    return stockRealtime.getPriceChange();
                }
            }
        }
        return "0.00";
    }

    /**
     * 包含股票代码字母和数字,例如：600570.sh
     */
    public String getRiseLeadingDisplayCode() {
        // Builds the display code from the leader's stock through QWQuoteBase.getDisplayCode; any
        // exception from that chain becomes "--".
        try {
            if (mRealtime != null) {
                ArrayList<Realtime> riseLeading = mRealtime.getRiseLeading();
                if (riseLeading != null && riseLeading.size() > 0) {
                    Realtime stockRealtime = riseLeading.get(0);
                    if (stockRealtime != null) {
                        return QWQuoteBase.getDisplayCode(stockRealtime.getStock());
                    }
                }
            }
        } catch (Exception e) {
            return defaultTxt;
        }
        return defaultTxt;
    }

    /**
     * 股票涨跌幅 (25.00%)
     */
    public String getRiseLeadingStockPriceChangePercent() {
        if (mRealtime != null) {
            ArrayList<Realtime> riseLeading = mRealtime.getRiseLeading();
            if (riseLeading != null && riseLeading.size() > 0) {
                Realtime stockRealtime = riseLeading.get(0);
                if (stockRealtime != null) {
                    return stockRealtime.getPriceChangePrecent();
                }
            }
        }
        return "0.00%";
    }

    /**
     * 股票最新价
     */
    public double getRiseLeadingStockNewPrice() {
        if (mRealtime != null) {
            ArrayList<Realtime> riseLeading = mRealtime.getRiseLeading();
            if (riseLeading != null && riseLeading.size() > 0) {
                Realtime stockRealtime = riseLeading.get(0);
                if (stockRealtime != null) {
                    return stockRealtime.getNewPrice();
                }
            }
        }
        return 0.00;
    }

    /**
     * Previous close of the first rise-leading entry, or 0.00 when that entry is unavailable.
     */
    public double getRiseLeadingStockPreclose() {
        if (mRealtime != null) {
            ArrayList<Realtime> riseLeading = mRealtime.getRiseLeading();
            if (riseLeading != null && riseLeading.size() > 0) {
                Realtime stockRealtime = riseLeading.get(0);
                if (stockRealtime != null) {
                    return stockRealtime.getPreClosePrice();
                }
            }
        }
        return 0.00;
    }

    /**
     * 期货今日成交量
     */
    public String getFuturesAmount() {
        String ret;
        if (mRealtime != null) {
            double v = mRealtime.getFuturesAmount();
            ret = QWFormatUtils.formatBigNumber(v);
        } else {
            ret = defaultTxt;
        }
        return ret;
    }

    /**
     * 期货昨日成交量
     */
    public String getFuturesPrevAmount() {
        String ret;
        if (mRealtime != null) {
            double v = (double) mRealtime.getFuturesPrevAmount() / getPerHandAmount();
            ret = QWFormatUtils.formatStockVolume(mRealtime.getStock(), v);
        } else {
            ret = defaultTxt;
        }
        return ret;
    }

    /**
     * 期货成交量/昨日成交量 增减
     */
    public String getFuturesAmountDelta() {
        String ret;
        if (mRealtime != null) {
            double v = mRealtime.getFuturesAmountDelta();
            ret = QWFormatUtils.formatBigNumber(v);
        } else {
            ret = defaultTxt;
        }
        return ret;
    }

    /**
     * 期货昨结算价
     */
    public double getFuturesPrevSettlement() {
        return mRealtime != null ? mRealtime.getFuturesPrevSettlement() : 0.00;
    }

    /**
     * 期货结算价
     */
    public double getFuturesSettlement() {
        return mRealtime != null ? mRealtime.getFuturesSettlement() : 0.00;
    }

    /**
     * 上涨家数
     */
    public String getRiseCount() {
        String res;
        if (mRealtime != null) {
            res = QWFormatUtils.formatBigNumber(mRealtime.getRiseCount());
            if (TextUtils.isEmpty(res) || "--".equals(res)) {
                res = defaultNum;
            }
        } else {
            res = defaultNum;
        }
        return res;
    }

    /**
     * 股票总数
     */
    public String getStockTotalCount() {
        String res;
        if (mRealtime != null) {
            res = QWFormatUtils.formatBigNumber(mRealtime.getTotalStocks());
            if (TextUtils.isEmpty(res) || "--".equals(res)) {
                res = defaultNum;
            }
        } else {
            res = defaultNum;
        }
        return res;
    }

    /**
     * 平盘家数
     */
    public String getFlatCount() {
        String res;
        if (mRealtime != null) {
            res = QWFormatUtils.formatBigNumber(mRealtime.getTotalStocks() - mRealtime.getFallCount() - mRealtime.getRiseCount());
            if (TextUtils.isEmpty(res) || "--".equals(res)) {
                res = defaultNum;
            }
        } else {
            res = defaultNum;
        }
        return res;
    }

    /**
     * 下跌家数
     */
    public String getFallCount() {
        String res;
        if (mRealtime != null) {
            res = QWFormatUtils.formatBigNumber(mRealtime.getFallCount());
            if (TextUtils.isEmpty(res) || "--".equals(res)) {
                res = defaultNum;
            }
        } else {
            res = defaultNum;
        }

        return res;
    }


    public double get52WeekHighPrice() {
        return mRealtime == null ? defaultValue : mRealtime.get52WeekHighPrice();
    }

    public double get52WeekLowPrice() {
        return mRealtime == null ? defaultValue : mRealtime.get52WeekLowPrice();
    }


    /**
     * Returns the snapshot's before/after price, or defaultValue when there is no snapshot.
     */
    public double getBeforeAfterPrice() {
        return mRealtime == null ? defaultValue : mRealtime.getBeforeAfterPrice();
    }

    public String getPBRate() {
        String ret;
        ret = defaultTxt;
        if (mRealtime != null) {
            FinancialItem f = mRealtime.getFinancial();
            if (f != null) {
                ret = String.valueOf(f.getPBRate());
            }
        }
        return ret;
    }

    /**
     * The fund value and IOPV are rendered with String.valueOf, so the text carries the double's
     * default formatting.
     */
    public String getFundValue() {
        return mRealtime != null ? String.valueOf(mRealtime.getFundValue()) : defaultTxt;
    }

    public String getIOPV() {
        return mRealtime != null ? String.valueOf(mRealtime.getIOPV()) : defaultTxt;
    }

    /**
     * IOPV premium is the new price minus IOPV, formatted as a price for the snapshot's code type.
     * For example, 1.05 − 1.00 gives 0.05.
     */
    public String getPremium() {
        String res;
        if (mRealtime != null) {
            double tmp = mRealtime.getNewPrice() - mRealtime.getIOPV();
            res = QWFormatUtils.formatPrice(mRealtime.getCodeType(), tmp);
        } else {
            res = defaultTxt;
        }
        return res;
    }

    /**
     * Premium over fund value; unlike getPremium, the difference is rendered with String.valueOf
     * rather than formatPrice.
     */
    public String getDEBTPremium() {
        String res;
        if (mRealtime != null) {
            double tmp = mRealtime.getNewPrice() - mRealtime.getFundValue();
            res = String.valueOf(tmp);
        } else {
            res = defaultTxt;
        }
        return res;
    }

    /**
     * Premium rate is (new price − IOPV) / IOPV, guarded against a zero IOPV. For example, (1.05 −
     * 1.00) / 1.00 = 0.05 is handed to formatPercent.
     */
    public String getPremiumRate() {
        String res;
        if (mRealtime != null && mRealtime.getIOPV() != 0) {
            double tmp = (mRealtime.getNewPrice() - mRealtime.getIOPV()) / mRealtime.getIOPV();
            res = QWFormatUtils.formatPercent(tmp);
        } else {
            res = defaultTxt;
        }
        return res;
    }

    /**
     * Same rate calculation against fund value, returning "--" when the fund value is 0 or there
     * is no snapshot.
     */
    public String getDEBTPremiumRate() {
        String res;
        if (mRealtime != null && mRealtime.getFundValue() != 0) {
            double tmp = (mRealtime.getNewPrice() - mRealtime.getFundValue()) / mRealtime.getFundValue();
            res = QWFormatUtils.formatPercent(tmp);
        } else {
            res = defaultTxt;
        }
        return res;
    }

}
