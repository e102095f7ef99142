/*
 * Binds watchlist stocks into rows of name, code, latest price and change rate. Price and rate are
 * coloured by the direction of the change and by whether a limit threshold is reached.
 * onBindViewHolder reads one MyStock per position, chooses the colours, then attaches the row
 * listener and the rate-area listener. addData and deleteData edit the list and announce one slot.
 * The constructor keeps the caller's list itself, so changes made elsewhere need a notify call
 * before the RecyclerView shows them.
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
import com.obleto.maji.tools.StockUtils;

import java.util.List;

public class MarketSelflistAdapter extends RecyclerView.Adapter<MarketSelfListViewHolder> {

    protected LayoutInflater mInflater;
    protected List<MyStock> mDatas;
    protected Context mContext;

    private OnItemClickLister mOnItemClickLister;
    private OnClickLister mOnClickLister;

    public void setOnItemClickLister(OnItemClickLister mOnItemClickLister) {
        this.mOnItemClickLister = mOnItemClickLister;
    }

    public void setmOnClickLister(OnClickLister mOnClickLister) {
        this.mOnClickLister = mOnClickLister;
    }

    public MarketSelflistAdapter(Context contex, List<MyStock> datas) {
        this.mContext = contex;
        this.mDatas = datas;
        this.mInflater = LayoutInflater.from(contex);
    }

    @Override
    public MarketSelfListViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = mInflater.inflate(R.layout.market_self_item, viewGroup, false);
        MarketSelfListViewHolder viewHolder = new MarketSelfListViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(MarketSelfListViewHolder holder, int position) {

        // A stock whose getIsTing() equals "isTing" skips all rate parsing: it shows the fixed
        // label, "--" as the price, and the stop colour.
        if("isTing".equals(mDatas.get(position).getIsTing())){
            holder.rate_tv.setText("停牌");
            holder.price_tv.setText("--");
            holder.price_tv.setTextColor(mContext.getResources().getColor(R.color.market_self_price_stop));
            holder.rate_lin.setBackgroundColor(mContext.getResources().getColor(R.color.market_self_price_stop));
        }else{
            // Threshold in percent for the filled style. It drops to 5 when StockUtils.isSTStock
            // accepts the name, so a row at +5.2% is filled for such a stock but not for others.
            double flag = 10;
            String stock_name = mDatas.get(position).getmStockName();
            if(StockUtils.isSTStock(stock_name)){
                flag = 5;
            }
            holder.price_tv.setText(mDatas.get(position).getNewPrice() + "");
            String Px_change_rate = mDatas.get(position).getPx_change_rate();
            holder.rate_tv.setText(Px_change_rate);

            mDatas.get(position).getNewPrice();
            // Rate text that is empty, null or "--" is never parsed. "--" gets the stop colour;
            // empty or null gets the rise colour. The rate text itself is still shown unchanged.
            if ("".equals(Px_change_rate) || Px_change_rate == null || "--".equals(Px_change_rate)) {
                if("--".equals(Px_change_rate)){
                    holder.price_tv.setTextColor(mContext.getResources().getColor(R.color.market_self_price_stop));
                    holder.rate_lin.setBackgroundColor(mContext.getResources().getColor(R.color.market_self_price_stop));
                }else{
                    holder.price_tv.setTextColor(mContext.getResources().getColor(R.color.market_self_price_rise));
                    holder.rate_lin.setBackgroundColor(mContext.getResources().getColor(R.color.market_self_price_rise));
                }
            } else {
                //去掉"%"进行转换
                double rate = Double.valueOf(Px_change_rate.replace("%", ""));
                // The rate is the text with every "%" removed, so "9.98%" becomes 9.98; any other
                // non-numeric text reaching this point makes Double.valueOf throw
                // NumberFormatException.
                Log.i("xyutest", "onBindViewHolder: name="+mDatas.get(position).getmStockName() + "==rate==" + rate);
                // With flag 10, a rate of 9.98 gives rise-coloured rate text on a white container,
                // while 10.0 gives a rise-filled container with white text. Negative rates mirror
                // this with the down colour, filling at -10.0 and below.
                if (rate > 0) {
                    holder.price_tv.setTextColor(mContext.getResources().getColor(R.color.market_self_price_rise));

                    if(rate >= flag){//涨停
                        holder.rate_lin.setBackgroundColor(mContext.getResources().getColor(R.color.market_self_price_rise));
                        holder.rate_tv.setTextColor(Color.WHITE);
                    }else{
                        holder.rate_tv.setTextColor(mContext.getResources().getColor(R.color.market_self_price_rise));
                        holder.rate_lin.setBackgroundColor(Color.WHITE);
                    }

                } else if (rate < 0) {

                    holder.price_tv.setTextColor(mContext.getResources().getColor(R.color.market_self_price_down));
                    if(rate <= -flag){//跌停
                        holder.rate_lin.setBackgroundColor(mContext.getResources().getColor(R.color.market_self_price_down));
                        holder.rate_tv.setTextColor(Color.WHITE);
                    }else{
                        holder.rate_tv.setTextColor(mContext.getResources().getColor(R.color.market_self_price_down));
                        holder.rate_lin.setBackgroundColor(Color.WHITE);
                    }

                } else {
                    // A rate of exactly 0 uses the stop colour for both the price and the
                    // container.
                    holder.price_tv.setTextColor(mContext.getResources().getColor(R.color.market_self_price_stop));
                    holder.rate_lin.setBackgroundColor(mContext.getResources().getColor(R.color.market_self_price_stop));
                }
            }
        }

        // Name and code are written for every row, suspended or not, after the price and rate
        // branches.
        holder.name_tv.setText(mDatas.get(position).getmStockName());
        holder.code_tv.setText(mDatas.get(position).getmStockcode());


        // Listeners are reattached on each bind and read getLayoutPosition at tap time, so the
        // positions they report stay right after addData or deleteData shift rows.
        setUpItemEvent(holder);
        setUpEvent(holder);


    }


    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    /**
     * position must lie from 0 to the current size; items after it shift up and only the new slot
     * is announced.
     */
    public void addData(int position, MyStock myStock) {
        //在list中添加数据，并通知条目加入一条
        mDatas.add(position, myStock);
        //添加动画
        notifyItemInserted(position);
    }

    /**
     * An index outside 0 to size-1 makes List.remove throw IndexOutOfBoundsException before any
     * notify happens.
     */
    public void deleteData(int position) {
        //删除数据
        mDatas.remove(position);
        notifyItemRemoved(position);
    }

    /**
     * The whole row reports taps to OnItemClickLister; nothing is attached when that listener is
     * unset at bind time.
     */
    protected void setUpItemEvent(final MarketSelfListViewHolder holder) {
        if (mOnItemClickLister != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int layoutPosition = holder.getLayoutPosition();
                    mOnItemClickLister.onItemClick(holder.itemView, layoutPosition);
                }
            });
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    int layoutPosition = holder.getLayoutPosition();
                    mOnItemClickLister.onItemLongClick(holder.itemView, layoutPosition);
                    // Returning true consumes the long press, so no ordinary click follows it,
                    // unlike the rate-area handler below, which returns false.
                    return true;
                }
            });
        }
    }

    /**
     * The second listener sits on the rate container rather than the whole row and reports
     * rate_lin as the view; it is skipped when no OnClickLister is set.
     */
    protected void setUpEvent(final MarketSelfListViewHolder holder) {
        if (mOnClickLister != null) {
            holder.rate_lin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int layoutPosition = holder.getLayoutPosition();
                    mOnClickLister.onClick(holder.rate_lin, layoutPosition);
                }
            });
            holder.rate_lin.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    int layoutPosition = holder.getLayoutPosition();
                    mOnClickLister.onLongClick(holder.rate_lin, layoutPosition);
                    return false;
                }
            });
        }
    }


    public interface OnItemClickLister {
        void onItemClick(View view, int position);

        void onItemLongClick(View view, int position);
    }

    public interface OnClickLister {
        void onClick(View view, int position);

        void onLongClick(View view, int position);
    }
}
