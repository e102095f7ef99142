/*
 * Caches the four TextViews of a market_bk_item row for MarketBkAdapter, which fills the name,
 * code and rate and may give bottom_tv a gray background.
 */
package com.obleto.maji.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.obleto.maji.R;

class MarketBkViewHolder extends RecyclerView.ViewHolder{
    TextView name_tv;
    TextView code_tv;
    TextView rate_tv;
    TextView bottom_tv;
    public MarketBkViewHolder(View itemView) {
        super(itemView);
        this.name_tv = (TextView) itemView.findViewById(R.id.market_bk_item_stock_name_tv);
        this.code_tv = (TextView) itemView.findViewById(R.id.market_bk_item_stock_code_tv);
        this.rate_tv = (TextView) itemView.findViewById(R.id.market_bk_item_rate_tv);
        this.bottom_tv = (TextView) itemView.findViewById(R.id.market_bk_item_bottom_tv);
    }
}
