/*
 * Holds the five TextViews of one market_mg_item row, looked up once by id when the holder is
 * created. The fields are package-private so MarketMGAdapter can set them directly on each bind
 * without new lookups.
 */
package com.obleto.maji.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.obleto.maji.R;

class MarketMGViewHolder extends RecyclerView.ViewHolder {
     TextView name_tv;
     TextView code_tv;
    TextView price_tv;
    TextView rate_tv;
    TextView bottom_tv;
    public MarketMGViewHolder(View itemView) {
        super(itemView);
        name_tv = (TextView) itemView.findViewById(R.id.market_mg_item_name_tv);
        code_tv = (TextView) itemView.findViewById(R.id.market_mg_item_code_tv);
        price_tv = (TextView) itemView.findViewById(R.id.market_mg_item_new_price_tv);
        rate_tv = (TextView) itemView.findViewById(R.id.market_mg_item_rate_tv);
        bottom_tv = (TextView) itemView.findViewById(R.id.market_mg_item_bottom_tv);
    }
}
