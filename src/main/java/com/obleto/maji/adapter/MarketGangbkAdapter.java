/*
 * Binds a list of MyStock entries into market_gz_item rows held by MarketGangbkViewHolder, with no
 * background handling. Each bind sets the name, new price, change and change rate. It then colors
 * the price, change and rate fields with the rise, down or stop color, picked from the sign of the
 * rate. The constructor keeps the caller's list itself, so addData and deleteData edit that list
 * and report the change, while outside edits need their own notify call. Click handlers exist only
 * on rows bound after setOnItemClickLister is given a listener.
 */
package com.obleto.maji.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obleto.maji.R;
import com.obleto.maji.model.market.MyStock;

import java.util.List;

public class MarketGangbkAdapter extends RecyclerView.Adapter<MarketGangbkViewHolder> {
    protected Context mContext;
    protected List<MyStock> mDatas;
    protected LayoutInflater mInflater;

    public void setOnItemClickLister(OnItemClickLister mOnItemClickLister) {
        this.mOnItemClickLister = mOnItemClickLister;
    }

    /**
     * Null until a listener is set; setUpItemEvent checks it on each bind.
     */
    private OnItemClickLister mOnItemClickLister;
    public MarketGangbkAdapter(Context contex,List<MyStock> mDatas){
        this.mContext=contex;
        this.mDatas=mDatas;
        mInflater= LayoutInflater.from(contex);
    }
    @Override
    public MarketGangbkViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Reuses the market_gz_item layout; MarketGangbkViewHolder looks up the same ids but not
        // the background container.
        View view = mInflater.inflate(R.layout.market_gz_item,viewGroup,false);
        MarketGangbkViewHolder viewHolder = new MarketGangbkViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final MarketGangbkViewHolder holder, final int position) {
        holder.name_tv.setText(mDatas.get(position).getmStockName());
        Log.i("xyutes", "onBindViewHolder: xyutest--name- "+mDatas.get(position).getmStockName());
        holder.zhishu_tv.setText(""+mDatas.get(position).getNewPrice());
        holder.fudu_tv.setText(mDatas.get(position).getPx_change());
        holder.rate_tv.setText(mDatas.get(position).getPx_change_rate());
        String Px_change_rate = mDatas.get(position).getPx_change_rate();
        // Parsing is limited to values that are non-empty, non-null and not "--"; "2.50%" becomes
        // 2.5 and gets the rise color. Anything still non-numeric once % is stripped makes
        // Double.valueOf throw NumberFormatException.
        if(!"".equals(Px_change_rate)&&Px_change_rate!=null&&!"--".equals(Px_change_rate)) {
            double rate = Double.valueOf(Px_change_rate.replace("%", ""));
            if (rate>0) {
                holder.zhishu_tv.setTextColor(mContext.getResources().getColor(R.color.market_self_price_rise));
                holder.fudu_tv.setTextColor(mContext.getResources().getColor(R.color.market_self_price_rise));
                holder.rate_tv.setTextColor(mContext.getResources().getColor(R.color.market_self_price_rise));
            } else if(rate<0){
                holder.zhishu_tv.setTextColor(mContext.getResources().getColor(R.color.market_self_price_down));
                holder.fudu_tv.setTextColor(mContext.getResources().getColor(R.color.market_self_price_down));
                holder.rate_tv.setTextColor(mContext.getResources().getColor(R.color.market_self_price_down));
            }else {
                // A rate of exactly zero, for example "0%", uses the stop color.
                holder.zhishu_tv.setTextColor(mContext.getResources().getColor(R.color.market_self_price_stop));
                holder.fudu_tv.setTextColor(mContext.getResources().getColor(R.color.market_self_price_stop));
                holder.rate_tv.setTextColor(mContext.getResources().getColor(R.color.market_self_price_stop));
            }
        }else {
            // Handles null, "" and "--": "--" uses the stop color, and null or empty text ends in
            // the rise color.
            if("--".equals(Px_change_rate)){
                holder.zhishu_tv.setTextColor(mContext.getResources().getColor(R.color.market_self_price_stop));
                holder.fudu_tv.setTextColor(mContext.getResources().getColor(R.color.market_self_price_stop));
                holder.rate_tv.setTextColor(mContext.getResources().getColor(R.color.market_self_price_stop));
            }else {
                holder.zhishu_tv.setTextColor(mContext.getResources().getColor(R.color.market_self_price_rise));
                holder.fudu_tv.setTextColor(mContext.getResources().getColor(R.color.market_self_price_rise));
                holder.rate_tv.setTextColor(mContext.getResources().getColor(R.color.market_self_price_rise));
            }

        }
        // Called on every bind, so rows bound before a listener was set pick it up when they are
        // rebound.
        setUpItemEvent(holder);
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    /**
     * Inserts at the given position, which must be within 0 and the list size, or add throws.
     */
    public void addData(int position, MyStock myStock) {
        mDatas.add(position, myStock);
        notifyItemInserted(position);
    }

    /**
     * Needs 0 <= position < size, or the list throws IndexOutOfBoundsException; removing first
     * keeps getItemCount consistent when notifyItemRemoved runs.
     */
    public void deleteData(int position) {
        mDatas.remove(position);
        notifyItemRemoved(position);
    }
    protected void setUpItemEvent(final MarketGangbkViewHolder holder){
        if (mOnItemClickLister!=null){
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The layout position is taken when the tap happens, so inserts and removals
                    // since the bind do not yield a stale index.
                    int layoutPosition = holder.getLayoutPosition();
                    mOnItemClickLister.onItemClick(holder.itemView,layoutPosition);
                }
            });
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    int layoutPosition = holder.getLayoutPosition();
                    mOnItemClickLister.onItemLongClick(holder.itemView,layoutPosition);
                    // Returning true consumes the long press, so no click follows on release.
                    return true;
                }
            });
        }
    }

    /**
     * Receives row taps and long presses with the holder's layout position at that moment.
     */
    public interface OnItemClickLister{
        void onItemClick(View view, int position);
        void onItemLongClick(View view, int position);
    }
}
