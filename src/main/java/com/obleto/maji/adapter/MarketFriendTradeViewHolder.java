/*
 * Caches the name text and avatar image of a market_stock_friend_item row, which
 * MarketFriendTradeAdapter fills in on each bind.
 */
package com.obleto.maji.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obleto.maji.R;

class MarketFriendTradeViewHolder extends RecyclerView.ViewHolder{
    TextView name_tv;
    ImageView head_iv;
    public MarketFriendTradeViewHolder(View itemView) {
        super(itemView);
        this.name_tv = (TextView) itemView.findViewById(R.id.market_stock_friend_name_tv);
        this.head_iv = (ImageView) itemView.findViewById(R.id.market_stock_friend_iv);
    }
}
