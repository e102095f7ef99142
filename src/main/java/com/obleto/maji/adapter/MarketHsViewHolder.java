/*
 * Looks up the five text views of a market_husheng_item row once, for MarketHsAdapter to fill and
 * color on each bind.
 */
package com.obleto.maji.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.obleto.maji.R;

class MarketHsViewHolder extends RecyclerView.ViewHolder {
    /**
     * bottom_tv gets no text from the adapter; only its background is set.
     */
    TextView name_tv, code_tv, price_tv, rate_tv, bottom_tv;

    public MarketHsViewHolder(View itemView) {
        super(itemView);
        name_tv = itemView.findViewById(R.id.market_hs_item_name_tv);
        code_tv = itemView.findViewById(R.id.market_hs_item_code_tv);
        price_tv = itemView.findViewById(R.id.market_hs_item_new_price_tv);
        rate_tv = itemView.findViewById(R.id.market_hs_item_rate_tv);
        bottom_tv = itemView.findViewById(R.id.market_hs_item_bottom_tv);
    }
}
