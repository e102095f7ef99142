/*
 * Caches the name, code, price and change-rate views of one market_self_item row for
 * MarketSelflistAdapter, which colours the text and the rate container for each stock.
 */
package com.obleto.maji.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obleto.maji.R;

class MarketSelfListViewHolder extends RecyclerView.ViewHolder {

    TextView name_tv;
    TextView code_tv;
    TextView price_tv;
    TextView rate_tv;
    /**
     * Container around rate_tv; the adapter paints its background and uses it as the tap target
     * for the second listener.
     */
    LinearLayout rate_lin;


    public MarketSelfListViewHolder(View itemView) {
        super(itemView);
        name_tv = (TextView) itemView.findViewById(R.id.market_self_item_stock_name_tv);
        code_tv = (TextView) itemView.findViewById(R.id.market_self_item_stock_code_tv);
        price_tv = (TextView) itemView.findViewById(R.id.market_self_item_price_tv);
        rate_tv = (TextView) itemView.findViewById(R.id.market_self_item_rate_tv);
        rate_lin = (LinearLayout) itemView.findViewById(R.id.market_self_item_rate_lin);

    }
}
