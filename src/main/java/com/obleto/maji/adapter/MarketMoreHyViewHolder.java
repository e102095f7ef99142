/*
 * Caches five TextViews of a row, using the same market_more_hs ids that MarketMoreHsViewHolder
 * uses. It therefore needs a row layout containing those ids; findViewById leaves a field null
 * when its id is absent.
 */
package com.obleto.maji.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.obleto.maji.R;

class MarketMoreHyViewHolder extends RecyclerView.ViewHolder {
     TextView name_tv;
     TextView code_tv;
    TextView price_tv;
    TextView rate_tv;
    TextView bottom_tv;

    public MarketMoreHyViewHolder(View itemView) {
        super(itemView);
        name_tv = (TextView) itemView.findViewById(R.id.market_more_hs_item_stock_name_tv);
        price_tv = (TextView) itemView.findViewById(R.id.market_more_hs_newprice_tv);
        code_tv = (TextView) itemView.findViewById(R.id.market_more_hs_item_stock_code_tv);
        rate_tv = (TextView) itemView.findViewById(R.id.market_more_hs_rate_tv);
        bottom_tv= (TextView)itemView.findViewById(R.id.market_more_hs_bottom_tv);


}
}
