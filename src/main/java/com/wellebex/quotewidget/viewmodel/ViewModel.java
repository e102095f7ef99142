/*
 * Base class for the quote view models. It keeps a security, set by subclasses or setStock, and an
 * optional realtime quote, preferring the quote's security when both exist. The per-lot share
 * count comes from the quote, or else from the security type.
 */
package com.wellebex.quotewidget.viewmodel;

import com.wellebex.quotewidget.item.Realtime;
import com.wellebex.quotewidget.item.Stock;
import com.wellebex.quotewidget.utils.QWQuoteBase;

/**
 * 各视图模型的基类：持有一只证券及其实时行情。
 */
public class ViewModel {

    protected Stock mStock;
    protected Realtime mRealtime;

    public ViewModel() {
    }

    /**
     * @return 实时行情里的证券；没有行情时为 setStock 设置的证券
     */
    public Stock getStock() {
        // Falls back to mStock when the quote is missing or carries no security.
        if (mRealtime != null && mRealtime.getStock() != null) {
            return mRealtime.getStock();
        }
        return mStock;
    }

    public void setStock(Stock stock) {
        mStock = stock;
    }

    public Realtime getRealtime() {
        return mRealtime;
    }

    public void setRealtime(Realtime realtime) {
        mRealtime = realtime;
    }

    /**
     * 每手股数：行情给出的手数，否则按证券的类别（getStocksPerHand(Stock)）。
     */
    public float getStocksPerHand() {
        if (mRealtime != null && mRealtime.getHand() > 0) {
            return mRealtime.getHand();
        }
        return getStocksPerHand(getStock());
    }

    /**
     * 按类别的每手股数：沪深证券为 100，其他（含指数，其成交量以手计）为 1。
     */
    public static float getStocksPerHand(Stock stock) {
        // The null checks run before isHS and isIndex, so a null stock or code type yields 1
        // without calling either.
        return stock != null && stock.getCodeType() != null && QWQuoteBase.isHS(stock) && !QWQuoteBase.isIndex(stock) ? 100 : 1;
    }
}
