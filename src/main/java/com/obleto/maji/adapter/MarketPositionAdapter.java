/*
 * Shows MarketPositionBK entries in a RecyclerView, each as a colour swatch, a name and a
 * percentage string. onCreateViewHolder inflates market_position_item and MarketPositionViewHolder
 * caches its three views; onBindViewHolder copies the entry's fields into them.
 */
package com.obleto.maji.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obleto.maji.R;
import com.obleto.maji.model.market.MarketPositionBK;

import java.util.List;

public class MarketPositionAdapter extends RecyclerView.Adapter<MarketPositionViewHolder>
{
    protected Context mContext;
    protected List<MarketPositionBK> mDatas;
    protected LayoutInflater mInflater;

    //interface

    private OnItemClickLister mOnItemClickLister;
    private OnClickLister mOnClickLister;

    public interface OnItemClickLister
    {
        public void onItemClick(View view,int pos);
        public void onItemLongClick(View view,int pos);
    }

    public void setOnItemClickLister(OnItemClickLister onItemClickLister){
        this.mOnItemClickLister = onItemClickLister;
    }

    public interface OnClickLister
    {
        public void onClick(View view,int pos);
        public void onLongClick(View view,int pos);
    }

    public void setmOnClickLister(OnClickLister onClickLister){
        this.mOnClickLister = onClickLister;
    }

    public MarketPositionAdapter(Context contex, List<MarketPositionBK> datas){
        this.mContext = contex;
        this.mDatas = datas;
        this.mInflater = LayoutInflater.from(contex);
    }

    @Override
    public MarketPositionViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view =  mInflater.inflate(R.layout.market_position_item, viewGroup, false);
        MarketPositionViewHolder viewHolder = new MarketPositionViewHolder(view);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(MarketPositionViewHolder holder, int position) {
        MarketPositionBK marketPositionBK = mDatas.get(position);
        // getBgColor goes straight to setBackgroundColor, so it must hold a packed ARGB colour
        // value, not a colour resource id.
        holder.bg_tv.setBackgroundColor(marketPositionBK.getBgColor());
        holder.bkname_tv.setText(marketPositionBK.getBkName());
        // The percentage text is shown as given, with no parsing or colouring.
        holder.rate_tv.setText(marketPositionBK.getBkPercent());
    }

    @Override
    public int getItemCount() {
        // The row count follows the held list directly; this class has no add or remove methods,
        // so whoever changes that list must notify the adapter.
        return mDatas.size();
    }

}
