/*
 * Holds the latest tick-by-tick deal reply and lets its per-lot share count override the base
 * class value.
 */
package com.wellebex.quotewidget.viewmodel;

import com.wellebex.quotewidget.item.DealDetails;

/**
 * 分笔成交的视图模型：一次应答的成交明细（DealDetails）。
 */
public class TickViewModel extends ViewModel {

    private DealDetails mDealDetails;

    public TickViewModel() {
        super();
    }

    public DealDetails getDealDetailsData() {
        return mDealDetails;
    }

    public void setDealDetailsData(DealDetails dealDetails) {
        mDealDetails = dealDetails;
    }

    /**
     * 成交明细带的每手股数，未带时同 ViewModel。
     */
    @Override
    public float getStocksPerHand() {
        // A missing reply or a non-positive per-lot value falls back to the ViewModel rule: the
        // realtime quote first, then the security type.
        if (mDealDetails != null && mDealDetails.getPerHand() > 0) {
            return mDealDetails.getPerHand();
        }
        return super.getStocksPerHand();
    }
}
