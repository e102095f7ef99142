/*
 * Bundles a list of StockTickItem entries with a Stock and a per-hand value; the setters store the
 * list and stock references as passed, and the empty constructor sets nothing.
 */
package com.wellebex.quotewidget.item;

import java.util.ArrayList;

public class DealDetails {
    private ArrayList<StockTickItem> mDealDetails;
    private Stock mStock;
    private float perhand;

    public DealDetails() {
    }

    public ArrayList<StockTickItem> getDealDetails() {
        return mDealDetails;
    }

    public void setDealDetails(ArrayList<StockTickItem> ticks) {
        this.mDealDetails = ticks;
    }

    public Stock getStock() {
        return mStock;
    }

    public void setStock(Stock stock) {
        this.mStock = stock;
    }

    public float getPerHand() {
        return perhand;
    }

    public void setPerHand(float hand) {
        perhand = hand;
    }

}
