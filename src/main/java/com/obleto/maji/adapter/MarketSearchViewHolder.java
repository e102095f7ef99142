/*
 * Looks up the three child views of one market_search_item row once, so MarketSearchAdapter can
 * fill them on every bind without repeated findViewById calls.
 */
package com.obleto.maji.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obleto.maji.R;
import com.obleto.maji.widget.ChangeColorTextView;

class MarketSearchViewHolder extends RecyclerView.ViewHolder {

    TextView name_tv;
    /**
     * Cast to ChangeColorTextView because the adapter calls setSpecifiedTextsColor on it to colour
     * the keyword inside the code.
     */
    ChangeColorTextView code_tv;
    ImageView aod_btn;

    public MarketSearchViewHolder(View itemView) {
        super(itemView);
        name_tv = (TextView) itemView.findViewById(R.id.market_seach_item_stock_name_tv);
        code_tv = (ChangeColorTextView) itemView.findViewById(R.id.market_seach_item_stock_code_tv);
        aod_btn = (ImageView) itemView.findViewById(R.id.searc_addordelete_iv);
    }
}
