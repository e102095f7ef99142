/*
 * Binds MyStock rows into a RecyclerView and colours the rate cell, using a threshold chosen from
 * the stock's name instead of its market. onCreateViewHolder inflates the row and
 * MarketMoreHyViewHolder caches its text views; onBindViewHolder fills them, colours the cell and
 * wires taps through setUpItemEvent. addData and deleteData change the list held from the
 * constructor and notify just the affected row.
 */
package com.obleto.maji.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obleto.maji.R;
import com.obleto.maji.model.market.MyStock;
import com.obleto.maji.tools.StockUtils;

import java.util.List;

public class MarketMorehyAdapter extends RecyclerView.Adapter<MarketMoreHyViewHolder>
{
    private static final String TAG = "MarketMorehyAdapter";
    protected Context mContext;
    protected List<MyStock> mDatas;
    protected LayoutInflater mInflater;
    //interface
    private OnItemClickLister mOnItemClickLister;
    public interface OnItemClickLister
    {
        public void onItemClick(View view,int pos);
        public void onItemLongClick(View view,int pos);
    }

    public void setOnItemClickLister(OnItemClickLister onItemClickLister){
        this.mOnItemClickLister = onItemClickLister;
    }

    public MarketMorehyAdapter(Context contex, List<MyStock> datas){
        this.mContext = contex;
        this.mDatas = datas;
        this.mInflater = LayoutInflater.from(contex);
    }


    @Override
    public MarketMoreHyViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view =  mInflater.inflate(R.layout.market_maore_hs_item, viewGroup, false);
        MarketMoreHyViewHolder viewHolder = new MarketMoreHyViewHolder(view);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final MarketMoreHyViewHolder holder, int position) {
        holder.name_tv.setText(mDatas.get(position).getmStockName());
        holder.code_tv.setText(mDatas.get(position).getmStockcode());
        holder.price_tv.setText(""+mDatas.get(position).getNewPrice());
        String stock_name = mDatas.get(position).getmStockName();
        // Threshold for a solid-coloured rate cell: 10 by default, 5 when StockUtils.isSTStock
        // accepts the name. Example: "6.00%" gives a solid rise background for an ST stock but
        // rise-coloured text on white for any other.
        double rule_rate = 10;
        if(StockUtils.isSTStock(stock_name)){
            rule_rate = 5;
        }

        String Px_change_rate = mDatas.get(position).getPx_change_rate();
        holder.rate_tv.setText(Px_change_rate);
        // Null, empty and "--" skip parsing; any other text has '%' removed and must then parse as
        // a double, or Double.valueOf throws NumberFormatException.
        if(!"".equals(Px_change_rate) && Px_change_rate != null && !"--".equals(Px_change_rate)) {
            double rate = Double.valueOf(Px_change_rate.replace("%", ""));
            if (rate > 0) {
                if (rate >= rule_rate) {
                    holder.rate_tv.setBackgroundColor(mContext.getResources().getColor(R.color.market_self_price_rise));
                    holder.rate_tv.setTextColor(Color.WHITE);
                } else {
                    holder.rate_tv.setBackgroundColor(Color.WHITE);
                    holder.rate_tv.setTextColor(mContext.getResources().getColor(R.color.market_self_price_rise));
                }
            } else if (rate < 0) {
                // Mirror of the rise case: with the default threshold, "-10.00%" reaches
                // -rule_rate and gets a solid down background, while "-2.00%" gets down-coloured
                // text on white.
                if (rate <= -rule_rate) {
                    holder.rate_tv.setBackgroundColor(mContext.getResources().getColor(R.color.market_self_price_down));
                    holder.rate_tv.setTextColor(Color.WHITE);
                }else{
                    holder.rate_tv.setBackgroundColor(Color.WHITE);
                    holder.rate_tv.setTextColor(mContext.getResources().getColor(R.color.market_self_price_down));
                }
            } else {
                holder.rate_tv.setBackgroundColor(mContext.getResources().getColor(R.color.market_self_price_stop));
                holder.rate_tv.setTextColor(Color.WHITE);
            }
        }else {
            // "--" gets the stop colour; null or empty text falls through to the solid rise
            // background below.
            if("--".equals(Px_change_rate)){
                holder.rate_tv.setTextColor(Color.WHITE);
                holder.rate_tv.setBackgroundColor(mContext.getResources().getColor(R.color.market_self_price_stop));
            }else {
                holder.rate_tv.setBackgroundColor(mContext.getResources().getColor(R.color.market_self_price_rise));
                holder.rate_tv.setTextColor(Color.WHITE);
            }
        }
        // Every row except the last two gets the gray bottom strip; with 4 rows, positions 0 and 1
        // get it.
        if(position < mDatas.size() - 2){
            holder.bottom_tv.setBackgroundColor(mContext.getResources().getColor(R.color.market_gray));
        }
        setUpItemEvent(holder);
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    //delete update

    public void addData(int pos,MyStock mystock){
        mDatas.add(pos, mystock);
        notifyItemInserted(pos);
    }

    /**
     * pos must be a current index; the removal happens before notifyItemRemoved so the count
     * already matches.
     */
    public void deleteData(int pos){
        mDatas.remove(pos);
        notifyItemRemoved(pos);
    }

    //item点击事件
    protected void setUpItemEvent(final MarketMoreHyViewHolder holder){
        if(mOnItemClickLister!=null) {
            //如果设置了回调，则设置点击事件
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at tap time, so it stays correct after inserts or
                    // removals above the row.
                    int position = holder.getLayoutPosition();
                    mOnItemClickLister.onItemClick(holder.itemView, position);
                }
            });
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    int position = holder.getLayoutPosition();
                    mOnItemClickLister.onItemLongClick(holder.itemView, position);
                    // Returning false leaves the long press unconsumed, so a plain click may still
                    // be delivered when the finger lifts.
                    return false;
                }
            });
        }
    }

}
