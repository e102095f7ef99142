/*
 * Shows a list of MyStock entries in a RecyclerView, one market_gz_item row each, through
 * MarketGZViewHolder. Each bind writes the stock name, new price, change and change rate. It then
 * tints the three value fields by the sign of the rate, paints the row background according to
 * bgType and hooks up click handlers. The list passed to the constructor is held by reference, so
 * addData and deleteData change the caller's list too, and any other change to that list needs its
 * own notify call. A listener given through setOnItemClickLister reaches only rows bound after it
 * is set.
 */
package com.obleto.maji.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obleto.maji.R;
import com.obleto.maji.model.market.MyStock;

import java.util.List;

public class MarketGZAdapter extends RecyclerView.Adapter<MarketGZViewHolder> {
    protected Context mContext;
    protected List<MyStock> mDatas;
    protected LayoutInflater mInflater;
    /**
     * Selects the row background: "moren" and "white" are handled in onBindViewHolder, and any
     * other value leaves the background as the layout or an earlier bind left it.
     */
    protected String bgType;

    public void setOnItemClickLister(OnItemClickLister mOnItemClickLister) {
        this.mOnItemClickLister = mOnItemClickLister;
    }

    /**
     * Stays null until setOnItemClickLister is called; while it is null, setUpItemEvent attaches
     * no handlers.
     */
    private OnItemClickLister mOnItemClickLister;
    public MarketGZAdapter(Context contex,List<MyStock> mDatas,String bgType){
        this.mContext=contex;
        this.mDatas=mDatas;
        this.bgType=bgType;
        mInflater= LayoutInflater.from(contex);
    }
    @Override
    public MarketGZViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Passing the parent with attachToRoot false gives the row layout params from the
        // RecyclerView while leaving the attach step to it.
        View view = mInflater.inflate(R.layout.market_gz_item,viewGroup,false);
        MarketGZViewHolder viewHolder = new MarketGZViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final MarketGZViewHolder holder, final int position) {
        holder.name_tv.setText(mDatas.get(position).getmStockName());
        Log.i("xyutes", "onBindViewHolder: xyutest--name- "+mDatas.get(position).getmStockName());
        // Concatenating with an empty string turns the price into text whatever its type.
        holder.zhishu_tv.setText(""+mDatas.get(position).getNewPrice());
        holder.fudu_tv.setText(mDatas.get(position).getPx_change());
        holder.rate_tv.setText(mDatas.get(position).getPx_change_rate());
        String Px_change_rate = mDatas.get(position).getPx_change_rate();
        // Only a non-empty, non-null value other than "--" is parsed; for example "-1.25%" becomes
        // -1.25 and takes the down color. A value that is still not a number after % is removed
        // makes Double.valueOf throw NumberFormatException.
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
                // Reached for a rate of exactly zero, such as "0.00%".
                holder.zhishu_tv.setTextColor(mContext.getResources().getColor(R.color.market_self_price_stop));
                holder.fudu_tv.setTextColor(mContext.getResources().getColor(R.color.market_self_price_stop));
                holder.rate_tv.setTextColor(mContext.getResources().getColor(R.color.market_self_price_stop));
            }
        }else {
            // Reached for null, "" or "--": only "--" gets the stop color, while null and the
            // empty string fall through to the rise color.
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

        // Both comparisons put the constant first, so a null bgType simply matches neither branch.
        if("moren".equals(bgType)){
            holder.bg_rel.setBackgroundColor(mContext.getResources().getColor(R.color.market_top_navi));
        }else if("white".equals(bgType)){
            holder.bg_rel.setBackgroundColor(Color.WHITE);
        }
        // Runs on every bind, so a listener set after some rows were bound takes effect as those
        // rows are rebound.
        setUpItemEvent(holder);
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    /**
     * The item is inserted at the given position, which must lie between 0 and size inclusive.
     */
    public void addData(int position, MyStock myStock) {
        mDatas.add(position, myStock);
        notifyItemInserted(position);
    }

    /**
     * position must lie between 0 and size minus 1, or the list removal throws
     * IndexOutOfBoundsException; removing before the notify means getItemCount already reports the
     * smaller size.
     */
    public void deleteData(int position) {
        mDatas.remove(position);
        notifyItemRemoved(position);
    }
    protected void setUpItemEvent(final MarketGZViewHolder holder){
        if (mOnItemClickLister!=null){
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the position at click time instead of using the bound position, so it
                    // stays correct after inserts or removals shift the row.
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
     * Callback for row taps and long presses; position is the holder's layout position at the
     * moment of the gesture.
     */
    public interface OnItemClickLister{
        void onItemClick(View view,int position);
        void onItemLongClick(View view,int position);
    }
}
