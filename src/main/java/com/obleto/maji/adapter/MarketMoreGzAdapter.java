/*
 * Binds MyStock rows into market_maoregz_item rows of a RecyclerView, showing name, code, change
 * rate, latest price and change amount. The adapter keeps the caller's list itself. addData and
 * deleteData change that list and then notify RecyclerView, and getItemCount reads its size.
 * Coloring changes only text color, never background: the price, change and rate cells all take
 * one color chosen from the sign of the parsed rate. setUpItemEvent runs on every bind and wires
 * taps to the listener given to setOnItemClickLister.
 */
package com.obleto.maji.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obleto.maji.R;
import com.obleto.maji.model.market.MyStock;

import java.util.List;

/**
 * @Fuction：股指Adapter
 */

public class MarketMoreGzAdapter extends RecyclerView.Adapter<MarketMoreGzViewHolder> {

    protected Context mContext;
    protected LayoutInflater mInflater;
    protected List<MyStock> mDatas;
    private static final String TAG = "MarketMoreGzAdapter";

    /*  * 自定义的点击事件  */
    private OnItemClickLister mOnItemClickLister;

    /**
     * Listeners are attached during binding, so rows bound earlier keep whatever handlers they
     * already had. A null argument does not clear those handlers.
     */
    public void setOnItemClickLister(OnItemClickLister onItemClickLister) {
        this.mOnItemClickLister = onItemClickLister;
    }

    public interface OnItemClickLister {
        void onItemClick(View view, int position);

        void onItemLongClick(View view, int position);
    }

    /* * 构造方法   */
    public MarketMoreGzAdapter(Context contex, List<MyStock> datas) {
        this.mContext = contex;
        this.mDatas = datas;
        mInflater = LayoutInflater.from(contex);
    }

    //创建ViewHolder

    @Override
    public MarketMoreGzViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // attachToRoot is false, so RecyclerView attaches the row itself while the parent still
        // supplies its layout params.
        View view = mInflater.inflate(R.layout.market_maoregz_item, viewGroup, false);
        MarketMoreGzViewHolder holder = new MarketMoreGzViewHolder(view);
        return holder;
    }

    //数据和View的绑定

    @Override
    public void onBindViewHolder(final MarketMoreGzViewHolder holder, int position) {
        holder.name_tv.setText(mDatas.get(position).getmStockName());
        holder.code_tv.setText(mDatas.get(position).getmStockcode());
        holder.rate_tv.setText(mDatas.get(position).getPx_change_rate());
        holder.new_price_tv.setText(mDatas.get(position).getNewPrice() + "");
        // The change amount comes from getPx_change and is shown as given, with no parsing.
        holder.zdie_tv.setText(mDatas.get(position).getPx_change());

        // The rate is read a second time for coloring. It is the same value already set as the
        // rate text.
        String rate = mDatas.get(position).getPx_change_rate();

        // Empty, null or "--" rates are not parsed. "--" paints all three cells with the stop
        // color, while empty or null paints them with the rise color.
        if ("".equals(rate) || rate == null || "--".equals(rate)) {
            if ("--".equals(rate)) {
                holder.new_price_tv.setTextColor(mContext.getResources().getColor(R.color.market_self_price_stop));
                holder.rate_tv.setTextColor(mContext.getResources().getColor(R.color.market_self_price_stop));
                holder.zdie_tv.setTextColor(mContext.getResources().getColor(R.color.market_self_price_stop));
            } else {

                holder.new_price_tv.setTextColor(mContext.getResources().getColor(R.color.market_self_price_rise));
                holder.zdie_tv.setTextColor(mContext.getResources().getColor(R.color.market_self_price_rise));
                holder.rate_tv.setTextColor(mContext.getResources().getColor(R.color.market_self_price_rise));

            }

        } else {
            // Stripping % turns "-1.35%" into -1.35, which takes the down branch. Text that is
            // still not a number throws NumberFormatException.
            double f = Double.valueOf(rate.replace("%", ""));
            // No size threshold applies here: 0.01 and 20 both give the rise color.
            if (f > 0) {

                holder.new_price_tv.setTextColor(mContext.getResources().getColor(R.color.market_self_price_rise));
                holder.zdie_tv.setTextColor(mContext.getResources().getColor(R.color.market_self_price_rise));
                holder.rate_tv.setTextColor(mContext.getResources().getColor(R.color.market_self_price_rise));

            } else if (f < 0) {

                holder.new_price_tv.setTextColor(mContext.getResources().getColor(R.color.market_self_price_down));
                holder.rate_tv.setTextColor(mContext.getResources().getColor(R.color.market_self_price_down));
                holder.zdie_tv.setTextColor(mContext.getResources().getColor(R.color.market_self_price_down));

            } else {

                // Zero, such as "0.00%", gets the stop color on all three cells.
                holder.new_price_tv.setTextColor(mContext.getResources().getColor(R.color.market_self_price_stop));
                holder.rate_tv.setTextColor(mContext.getResources().getColor(R.color.market_self_price_stop));
                holder.zdie_tv.setTextColor(mContext.getResources().getColor(R.color.market_self_price_stop));

            }
        }

        //设置事件
        setUpItemEvent(holder);
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    //添加数据
    public void addData(int position, MyStock myStock) {
        // The item is inserted at position, which also drives the insert animation.
        mDatas.add(position, myStock);
        // The notify must follow the insert so that RecyclerView's item count matches the list.
        notifyItemInserted(position);
    }

    //  删除数据
    public void deleteData(int position) {
        // Position must be an existing index. The list shrinks before the notify, so the count
        // stays consistent.
        mDatas.remove(position);
        notifyItemRemoved(position);
    }

    //设置ItemClick 和 LongClick
    protected void setUpItemEvent(final MarketMoreGzViewHolder holder) {
        // Handlers are set only when a listener exists. Rebinding a recycled row replaces its
        // previous handlers.
        if (mOnItemClickLister != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reading the layout position at tap time keeps the reported index correct
                    // after inserts or removals.
                    int pos = holder.getLayoutPosition();
                    mOnItemClickLister.onItemClick(holder.itemView, pos);
                }
            });
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    int pos = holder.getLayoutPosition();
                    mOnItemClickLister.onItemLongClick(holder.itemView, pos);
                    // Returning false leaves the long press unconsumed.
                    return false;
                }
            });
        }
    }

}
