/*
 * Caches the five views of a MarketPositionTraferAdapter row, found by id once when the holder is
 * created. buy_tv is the target of the adapter's separate tap callback, and state_tv carries the
 * buy or sell badge set during binding.
 */
package com.obleto.maji.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.obleto.maji.R;

class MarketPositonTraferViewHolder extends RecyclerView.ViewHolder {
    TextView name_tv;
    TextView code_tv;
    TextView price_tv;
    TextView buy_tv;
    TextView state_tv;

    public MarketPositonTraferViewHolder(View itemView) {
        super(itemView);
        name_tv = (TextView) itemView.findViewById(R.id.tv_zuixintiaocang_gupiaoname);
        code_tv = (TextView) itemView.findViewById(R.id.tv_zuixintiaocang_gupiaonum);
        price_tv = (TextView) itemView.findViewById(R.id.tv_zuixintiaocang_chengjiaojia);
        buy_tv = (TextView) itemView.findViewById(R.id.btn_dongtai_item_xiadan);
        state_tv = (TextView) itemView.findViewById(R.id.tv_zuixintiaocang_mai);
    }
}
