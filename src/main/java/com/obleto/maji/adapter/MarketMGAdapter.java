/*
 * Binds a list of MyStock rows into a RecyclerView, one market_mg_item row per stock, showing
 * name, code, latest price and change rate. The adapter keeps the caller's list itself, not a
 * copy. addData and deleteData edit that list and then fire the matching RecyclerView
 * notification, and getItemCount reads its size. onBindViewHolder fills the MarketMGViewHolder
 * fields and colors the rate cell by the sign and size of the parsed percentage. It then passes
 * the holder to setUpItemEvent so taps reach the listener given to setOnItemClickLister.
 */
package com.obleto.maji.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.wellebex.quotewidget.item.Stock;
import com.wellebex.quotewidget.utils.QWQuoteBase;
import com.obleto.maji.R;
import com.obleto.maji.model.market.MyStock;

import java.util.List;

public class MarketMGAdapter extends RecyclerView.Adapter<MarketMGViewHolder> {

    /**
     * Used to resolve the rise, down, stop and gray color resources on every bind.
     */
    protected Context mContext;
    protected LayoutInflater mInflater;
    /**
     * Because this is the caller's list, changes made to it outside addData and deleteData reach
     * RecyclerView only after some notify call.
     */
    protected List<MyStock> mDatas;

    /*  * 自定义的点击事件  */
    private OnItemClickLister mOnItemClickLister;

    /**
     * Listeners are attached in onBindViewHolder, so only rows bound after this call pick up the
     * new listener. Passing null does not detach handlers from rows that were already bound.
     */
    public void setOnItemClickLister(OnItemClickLister onItemClickLister) {
        this.mOnItemClickLister = onItemClickLister;
    }

    /**
     * In both callbacks, position is the holder's layout position at the moment of the touch.
     */
    public interface OnItemClickLister {
        void onItemClick(View view, int position);

        void onItemLongClick(View view, int position);
    }

    /* * 构造方法   */
    public MarketMGAdapter(Context contex, List<MyStock> datas) {
        this.mContext = contex;
        this.mDatas = datas;
        // The inflater is taken once from the context and reused for every row created.
        mInflater = LayoutInflater.from(contex);
    }

    //创建ViewHolder

    @Override
    public MarketMGViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Passing the parent with attachToRoot false gives the row layout params from the
        // RecyclerView and leaves attaching the row to the RecyclerView.
        View view = mInflater.inflate(R.layout.market_mg_item, viewGroup, false);
        MarketMGViewHolder holder = new MarketMGViewHolder(view);
        return holder;
    }

    //数据和View的绑定

    @Override
    public void onBindViewHolder(final MarketMGViewHolder holder, int position) {
        MyStock myStock = mDatas.get(position);
        // This Stock is built only to feed the QWQuoteBase category checks below.
        Stock stock = new Stock(myStock.getCode(), myStock.getCodeType());
        holder.name_tv.setText(myStock.getmStockName());
        holder.code_tv.setText(myStock.getmStockcode());
        holder.price_tv.setText(myStock.getNewPrice() + "");
        String rate = myStock.getPx_change_rate();
        holder.rate_tv.setText(rate);
        // Empty, null and "--" rates skip parsing. "--" gets the stop color and empty or null gets
        // the rise color, in both cases as text on a -1 background. "".equals is tested first, so
        // a null rate reaches the null test without throwing.
        if ("".equals(rate) || rate == null || "--".equals(rate)) {
            if ("--".equals(rate)) {
                holder.rate_tv.setBackgroundColor(-1);
                holder.rate_tv.setTextColor(mContext.getResources().getColor(R.color.market_self_price_stop));
            } else {
                holder.rate_tv.setBackgroundColor(-1);
                holder.rate_tv.setTextColor(mContext.getResources().getColor(R.color.market_self_price_rise));
            }
        } else {
            // The % sign is stripped before parsing, so "12.5%" becomes 12.5. Any other
            // non-numeric text throws NumberFormatException here.
            double f = Double.valueOf(rate.replace("%", ""));
            if (f > 0) {
                // At 10 or above, the cell is inverted: rise-color background with -1 text. A
                // stock matching any of the QWQuoteBase checks (isBlock, isIndex, isFuture, isHk,
                // isUsStock, isHkBlock, isIndexFutureUsStock) keeps plain colored text instead.
                // For example, "10.02%" on a stock matching none of them gets the filled cell,
                // while "9.98%" does not.
                if (f >= 10) {
                    if (QWQuoteBase.isBlock(stock) || QWQuoteBase.isIndex(stock) || QWQuoteBase.isFuture(stock) || QWQuoteBase.isHk(stock)
                            || QWQuoteBase.isUsStock(stock) || QWQuoteBase.isHkBlock(stock) || QWQuoteBase.isIndexFutureUsStock(stock)) {
                        holder.rate_tv.setBackgroundColor(-1);
                        holder.rate_tv.setTextColor(mContext.getResources().getColor(R.color.market_self_price_rise));
                    } else {
                        holder.rate_tv.setBackgroundColor(mContext.getResources().getColor(R.color.market_self_price_rise));
                        holder.rate_tv.setTextColor(-1);
                    }
                } else {
                    holder.rate_tv.setBackgroundColor(-1);
                    holder.rate_tv.setTextColor(mContext.getResources().getColor(R.color.market_self_price_rise));
                }

            } else if (f < 0) {
                // Mirrors the rise case with the down color: -10.0 qualifies for the filled cell
                // and -9.99 does not, and again only when no QWQuoteBase check matches.
                if (f <= -10) {
                    if (QWQuoteBase.isBlock(stock) || QWQuoteBase.isIndex(stock) || QWQuoteBase.isFuture(stock) || QWQuoteBase.isHk(stock)
                            || QWQuoteBase.isUsStock(stock) || QWQuoteBase.isHkBlock(stock) || QWQuoteBase.isIndexFutureUsStock(stock)) {
                        holder.rate_tv.setBackgroundColor(-1);
                        holder.rate_tv.setTextColor(mContext.getResources().getColor(R.color.market_self_price_down));
                    } else {
                        holder.rate_tv.setBackgroundColor(mContext.getResources().getColor(R.color.market_self_price_down));
                        holder.rate_tv.setTextColor(-1);
                    }
                } else {
                    holder.rate_tv.setBackgroundColor(-1);
                    holder.rate_tv.setTextColor(mContext.getResources().getColor(R.color.market_self_price_down));
                }
            } else {
                // Exactly zero, such as "0.00%", falls through to the stop color.
                holder.rate_tv.setBackgroundColor(-1);
                holder.rate_tv.setTextColor(mContext.getResources().getColor(R.color.market_self_price_stop));
            }
        }

        //设置底线的颜色
        if (position < mDatas.size() - 3) {
            // Only rows more than three from the end get the gray bottom line. With 10 items,
            // positions 0 to 6 do.
            holder.bottom_tv.setBackgroundColor(mContext.getResources().getColor(R.color.market_gray));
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
        // Later items shift down by one. Position must be between 0 and size inclusive, or
        // List.add throws IndexOutOfBoundsException. The notify comes after the change so
        // RecyclerView sees the new count.
        mDatas.add(position, myStock);
        notifyItemInserted(position);
    }

    //  删除数据
    public void deleteData(int position) {
        // Position must name an existing item. Notifying after the removal lets RecyclerView
        // animate and renumber the rows below it.
        mDatas.remove(position);
        notifyItemRemoved(position);
    }

    //设置ItemClick 和 LongClick
    protected void setUpItemEvent(final MarketMGViewHolder holder) {
        // With no listener set, no handlers are attached at all. Otherwise, rebinding replaces the
        // handlers on the recycled itemView.
        if (mOnItemClickLister != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The layout position is read at tap time rather than captured at bind time,
                    // so inserts and removals made since the bind are reflected.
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
