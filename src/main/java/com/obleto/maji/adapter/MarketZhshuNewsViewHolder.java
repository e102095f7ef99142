/*
 * Caches the title and date views of one market_zhishu_news_item row so MarketzhishuNewsAdapter
 * can fill them on every bind.
 */
package com.obleto.maji.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.obleto.maji.R;

class MarketZhshuNewsViewHolder extends RecyclerView.ViewHolder {

    TextView title_tv;
    /**
     * Receives the reformatted date string.
     */
    TextView data_tv;

    public MarketZhshuNewsViewHolder(View itemView) {
        super(itemView);
        title_tv = (TextView) itemView.findViewById(R.id.market_zhishu_news_item_title_tv);
        data_tv = (TextView) itemView.findViewById(R.id.market_zhishu_news_item_date_tv);
    }
}
