/*
 * Caches the five views of a market_friend_trade_record_item row, which
 * MarketFriendTradeRecordAdapter fills with the avatar, name, date, trade badge and amount.
 */
package com.obleto.maji.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obleto.maji.R;

class MarketFriendTradeRecordViewHolder extends RecyclerView.ViewHolder{
    TextView name_tv;
    ImageView head_iv;
    TextView date_tv;
    /**
     * Takes the buy or sell badge text, background drawable and text colour set for each bind.
     */
    TextView state_tv;
    TextView money_tv;
    public MarketFriendTradeRecordViewHolder(View itemView) {
        super(itemView);
        this.name_tv = (TextView) itemView.findViewById(R.id.market_friend_trade_record_item_name_tv);
        this.head_iv = (ImageView) itemView.findViewById(R.id.market_friend_trade_record_item_iv);
        this.date_tv = (TextView) itemView.findViewById(R.id.market_friend_trade_record_item_date_tv);
        this.state_tv = (TextView) itemView.findViewById(R.id.market_friend_trade_record_item_state_tv);
        this.money_tv = (TextView) itemView.findViewById(R.id.market_friend_trade_record_item_money_tv);
    }
}
