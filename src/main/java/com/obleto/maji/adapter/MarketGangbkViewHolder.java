/*
 * Caches the four text views of a market_gz_item row for MarketGangbkAdapter, using the same ids
 * as the other market_gz_item holder.
 */
package com.obleto.maji.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.obleto.maji.R;

class MarketGangbkViewHolder extends RecyclerView.ViewHolder {
    TextView name_tv,zhishu_tv,fudu_tv,rate_tv;
    public MarketGangbkViewHolder(View itemView) {
        super(itemView);
        name_tv=itemView.findViewById(R.id.market_gz_item_name_tv);
        zhishu_tv=itemView.findViewById(R.id.market_gz_item_zhisu_tv);
        fudu_tv=itemView.findViewById(R.id.market_gz_item_fudu_tv);
        rate_tv=itemView.findViewById(R.id.market_gz_item_rate_tv);
    }
}
