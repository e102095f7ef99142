/*
 * Lists MyStock entries with name, code and a change-rate figure whose text and background colours
 * follow the rate's sign and size. A click or long click is passed to the OnItemClickLister with
 * the row's position at the moment of the tap. addData and deleteData change the shared list and
 * send item-level notifications so that RecyclerView can animate the single change.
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

import java.util.List;

public class MarketBkAdapter extends RecyclerView.Adapter<MarketBkViewHolder> {
    private static final String TAG = "MarketBkAdapter";

    protected Context mContext;
    protected List<MyStock> mDatas;
    protected LayoutInflater mInflater;
    /**
     * Null until setOnItemClickLister is called; rows bound while it is null get no click
     * listeners.
     */
    private MarketBkAdapter.OnItemClickLister mOnItemClickLister;

    public static interface OnItemClickLister {
        void onItemClick(View v, int pos);

        void onItemLongClick(View v, int pos);
    }

    /**
     * Only rows bound after this call get listeners, so it should be set before the first layout
     * pass.
     */
    public void setOnItemClickLister(MarketBkAdapter.OnItemClickLister onItemClickLister) {
        mOnItemClickLister = onItemClickLister;
    }

    public MarketBkAdapter(Context contex, List<MyStock> datas) {
        mContext = contex;
        mDatas = datas;
        mInflater = LayoutInflater.from(contex);
    }

    @Override
    public MarketBkViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Passing the parent with attachToRoot false gives the row layout params from the
        // RecyclerView without adding it there.
        View view = mInflater.inflate(R.layout.market_bk_item, viewGroup,false);
        MarketBkViewHolder holder = new MarketBkViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(MarketBkViewHolder holder, int position) {
        holder.name_tv.setText(mDatas.get(position).getmStockName());
        holder.code_tv.setText(mDatas.get(position).getmStockcode());
        // Expected as a percentage such as "3.25%", or as "--" or empty when there is no figure.
        String Px_change_rate = mDatas.get(position).getPx_change_rate();
        holder.rate_tv.setText(Px_change_rate);
        // Only real figures are parsed: "-12.5%" becomes -12.5, reaches the -10 bound and gets
        // white text on the down colour, while "3.2%" gets rise-coloured text on white. Any other
        // text that is still not numeric after removing "%" makes Double.valueOf throw
        // NumberFormatException.
        if (!"".equals(Px_change_rate) && null != Px_change_rate && !"--".equals(Px_change_rate)) {
            double rate = Double.valueOf(Px_change_rate.replace("%",""));
            if (rate > 0) {
                if(rate >= 10){
                    holder.rate_tv.setTextColor(Color.WHITE);
                    holder.rate_tv.setBackgroundColor(mContext.getResources().getColor(R.color.market_self_price_rise));
                }else{
                    holder.rate_tv.setTextColor(mContext.getResources().getColor(R.color.market_self_price_rise));
                    holder.rate_tv.setBackgroundColor(Color.WHITE);
                }
            } else if (rate < 0) {
                if(rate <= -10){
                    holder.rate_tv.setTextColor(Color.WHITE);
                    holder.rate_tv.setBackgroundColor(mContext.getResources().getColor(R.color.market_self_price_down));
                }else{
                    holder.rate_tv.setTextColor(mContext.getResources().getColor(R.color.market_self_price_down));
                    holder.rate_tv.setBackgroundColor(Color.WHITE);
                }
            } else {
                holder.rate_tv.setTextColor(mContext.getResources().getColor(R.color.market_self_price_stop));
                holder.rate_tv.setBackgroundColor(Color.WHITE);
            }
        } else {
            // "--" gets the neutral stop colour, while an empty or null rate gets rise-coloured
            // text.
            if("--".equals(Px_change_rate)){
                holder.rate_tv.setTextColor(mContext.getResources().getColor(R.color.market_self_price_stop));
                holder.rate_tv.setBackgroundColor(Color.WHITE);
            }else{
                holder.rate_tv.setTextColor(mContext.getResources().getColor(R.color.market_self_price_rise));
                holder.rate_tv.setBackgroundColor(Color.WHITE);
            }
        }
        // With 10 rows, positions 0 to 6 get a gray bottom strip and the last three keep the
        // layout's background.
        if(position < mDatas.size()-3){
            holder.bottom_tv.setBackgroundColor(mContext.getResources().getColor(R.color.market_gray));
        }
        // Listeners are attached again on every bind, so they always hold the holder that is
        // currently shown.
        setUpItemEvent(holder);
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    /**
     * The item is inserted at pos, which must lie between 0 and the list size.
     */
    public void addData(int pos, MyStock md) {
        // Only the inserted slot is notified, and RecyclerView shifts the later rows itself.
        mDatas.add(pos, md);
        notifyItemInserted(pos);
    }

    public void deleteData(int pos) {
        // remove(int) removes by index, and the rows after it move up one place.
        mDatas.remove(pos);
        notifyItemRemoved(pos);
    }

    protected void setUpItemEvent(final MarketBkViewHolder holder) {
        if (mOnItemClickLister != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at tap time rather than captured at bind, so it
                    // accounts for inserts and deletes made since then.
                    int layoutPosition = holder.getLayoutPosition();
                    mOnItemClickLister.onItemClick(holder.itemView, layoutPosition);

                }
            });
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    int layoutPosition = holder.getLayoutPosition();
                    mOnItemClickLister.onItemLongClick(holder.itemView, layoutPosition);
                    // Returning false leaves the long click unconsumed, so Android also delivers
                    // onItemClick when the finger lifts.
                    return false;
                }
            });
        }
    }
}
