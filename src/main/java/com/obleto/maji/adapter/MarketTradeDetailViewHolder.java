/*
 * Caches the time, price and volume views of one market_stock_tradedetai_iteml row for
 * MarketTradeDetailAdapter, which fills and colours them on each bind.
 */
package com.obleto.maji.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.obleto.maji.R;

class MarketTradeDetailViewHolder extends RecyclerView.ViewHolder {

    TextView teaid_time_tv;
    TextView new_price_tv;
    /**
     * Shows volume, in lots for non-futures.
     */
    TextView count_tv;

    public MarketTradeDetailViewHolder(View itemView) {
        super(itemView);
        new_price_tv = (TextView) itemView.findViewById(R.id.market_stock_tradedeail_item_price);
        teaid_time_tv = (TextView) itemView.findViewById(R.id.market_stock_tradedeail_item_time);
        count_tv = (TextView) itemView.findViewById(R.id.market_stock_tradedeail_item_count);
    }
}
