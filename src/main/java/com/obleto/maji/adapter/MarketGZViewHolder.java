/*
 * Holds the views of one market_gz_item row, looked up once per holder so that binding does not
 * search the view tree again.
 */
package com.obleto.maji.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obleto.maji.R;

class MarketGZViewHolder extends RecyclerView.ViewHolder {
    TextView name_tv,zhishu_tv,fudu_tv,rate_tv;
    /**
     * Container whose background MarketGZAdapter sets according to its bgType.
     */
    RelativeLayout bg_rel;
    public MarketGZViewHolder(View itemView) {
        super(itemView);
        name_tv=itemView.findViewById(R.id.market_gz_item_name_tv);
        zhishu_tv=itemView.findViewById(R.id.market_gz_item_zhisu_tv);
        fudu_tv=itemView.findViewById(R.id.market_gz_item_fudu_tv);
        rate_tv=itemView.findViewById(R.id.market_gz_item_rate_tv);
        bg_rel=itemView.findViewById(R.id.market_gz_item_rel);
    }
}
