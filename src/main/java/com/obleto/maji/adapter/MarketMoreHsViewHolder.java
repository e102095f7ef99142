/*
 * Caches the five TextViews of a market_maore_hs_item row by their market_more_hs ids when the
 * holder is created. MarketMoreHsAdapter then sets name, code, price, rate and bottom line
 * directly on each bind.
 */
package com.obleto.maji.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.obleto.maji.R;

class MarketMoreHsViewHolder extends RecyclerView.ViewHolder {
     TextView name_tv;
     TextView code_tv;
    TextView price_tv;
    TextView rate_tv;
    TextView bottom_tv;

    public MarketMoreHsViewHolder(View itemView) {
        super(itemView);
        name_tv = (TextView) itemView.findViewById(R.id.market_more_hs_item_stock_name_tv);
        price_tv = (TextView) itemView.findViewById(R.id.market_more_hs_newprice_tv);
        code_tv = (TextView) itemView.findViewById(R.id.market_more_hs_item_stock_code_tv);
        rate_tv = (TextView) itemView.findViewById(R.id.market_more_hs_rate_tv);
        bottom_tv= (TextView)itemView.findViewById(R.id.market_more_hs_bottom_tv);


}
}
