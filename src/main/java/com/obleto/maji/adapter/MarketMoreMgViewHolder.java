/*
 * Holds the five text views of one MarketMoreMgAdapter row, looked up by id once when the holder
 * is created so that binding doesn't search the view tree every time.
 */
package com.obleto.maji.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.obleto.maji.R;

class MarketMoreMgViewHolder extends RecyclerView.ViewHolder
{
    TextView name_tv;
    TextView code_tv;
    TextView price_tv;
    TextView rate_tv;
    /**
     * Used as a divider strip: the adapter only ever sets its background colour, never its text.
     */
    TextView bottom_tv;
    public MarketMoreMgViewHolder(View itemView) {
        super(itemView);
        name_tv = (TextView) itemView.findViewById(R.id.market_more_mg_item_stock_name_tv);
        price_tv = (TextView) itemView.findViewById(R.id.market_more_mg_newprice_tv);
        code_tv = (TextView) itemView.findViewById(R.id.market_more_mg_item_stock_code_tv);
        rate_tv = (TextView)itemView.findViewById(R.id.market_more_mg_rate_tv);
        bottom_tv = (TextView)itemView.findViewById(R.id.market_more_mg_bottom_tv);
    }
}
