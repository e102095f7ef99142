/*
 * Caches the three views of a MarketPositionAdapter row, found by id once at creation. bg_tv is
 * only ever given a background colour, so it serves as a colour swatch.
 */
package com.obleto.maji.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.obleto.maji.R;

class MarketPositionViewHolder extends RecyclerView.ViewHolder
{
    TextView bkname_tv;
    TextView bg_tv;
    TextView rate_tv;

    public MarketPositionViewHolder(View itemView) {
        super(itemView);
        bkname_tv = (TextView) itemView.findViewById(R.id.market_position_item_bkname_tv);
        bg_tv = (TextView) itemView.findViewById(R.id.market_position_item_bg_tv);
        rate_tv = (TextView) itemView.findViewById(R.id.market_position_item_rate_tv);
    }
}
