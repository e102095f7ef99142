/*
 * Caches the five TextViews of a market_maoregz_item row by id at creation, so MarketMoreGzAdapter
 * can fill name, code, rate, price and change on each bind.
 */
package com.obleto.maji.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.obleto.maji.R;

class MarketMoreGzViewHolder extends RecyclerView.ViewHolder {
     TextView name_tv;
     TextView code_tv;
    TextView rate_tv;
    TextView new_price_tv;
    TextView zdie_tv;
    public MarketMoreGzViewHolder(View itemView) {
        super(itemView);
        name_tv = (TextView) itemView.findViewById(R.id.market_more_gz_item_stock_name_tv);
        new_price_tv = (TextView) itemView.findViewById(R.id.market_moregz_newprice_tv);
        code_tv = (TextView) itemView.findViewById(R.id.market_more_gz_item_stock_code_tv);
        rate_tv = (TextView) itemView.findViewById(R.id.market_moregz_rate_tv);
        // zdie_tv receives the change amount that the adapter reads from getPx_change.
        zdie_tv= (TextView) itemView.findViewById(R.id.market_moregz_zdie_tv);


}
}
