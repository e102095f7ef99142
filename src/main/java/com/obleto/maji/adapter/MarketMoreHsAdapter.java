/*
 * Binds MyStock rows into market_maore_hs_item rows, showing name, code, latest price and a
 * change-rate cell. The cell's colors depend on trading state, direction and a limit threshold. A
 * suspended stock (getIsTing equal to "isTing") gets fixed placeholder text. Any other stock has
 * its rate parsed, with the threshold lowered from 10 to 5 when StockUtils.isSTStock matches its
 * name. Every row then gets its bottom-line color and, if a listener is set, click handlers.
 * addData and deleteData edit the caller's list and notify RecyclerView, and getItemCount reads
 * that same list.
 */
package com.obleto.maji.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.wellebex.quotewidget.item.Stock;
import com.wellebex.quotewidget.utils.QWQuoteBase;
import com.obleto.maji.R;
import com.obleto.maji.model.market.MyStock;
import com.obleto.maji.tools.StockUtils;

import java.util.List;

public class MarketMoreHsAdapter extends RecyclerView.Adapter<MarketMoreHsViewHolder> {

    protected Context mContext;
    protected LayoutInflater mInflater;
    protected List<MyStock> mDatas;
    private static final String TAG = "MarketMoreGzAdapter";
    /*  * 自定义的点击事件  */
    private OnItemClickLister mOnItemClickLister;

    /**
     * Listeners are attached on bind, so only rows bound after this call use the new listener. A
     * null argument leaves existing handlers in place.
     */
    public void setOnItemClickLister(OnItemClickLister onItemClickLister) {
        this.mOnItemClickLister = onItemClickLister;
    }

    public interface OnItemClickLister {
        void onItemClick(View view, int position);

        void onItemLongClick(View view, int position);
    }

    /* * 构造方法   */
    public MarketMoreHsAdapter(Context contex, List<MyStock> datas) {
        this.mContext = contex;
        this.mDatas = datas;
        mInflater = LayoutInflater.from(contex);
    }

    //创建ViewHolder

    @Override
    public MarketMoreHsViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // attachToRoot is false, so the parent supplies layout params and RecyclerView attaches
        // the row.
        View view = mInflater.inflate(R.layout.market_maore_hs_item, viewGroup, false);
        MarketMoreHsViewHolder holder = new MarketMoreHsViewHolder(view);
        return holder;
    }

    //数据和View的绑定

    @Override
    public void onBindViewHolder(final MarketMoreHsViewHolder holder, int position) {
        MyStock myStock = mDatas.get(position);
        // This Stock is built only for the QWQuoteBase category checks in the threshold branches.
        Stock stock = new Stock(myStock.getCode(), myStock.getCodeType());
        holder.name_tv.setText(myStock.getmStockName());
        holder.code_tv.setText(myStock.getmStockcode());
        // A suspended stock skips all rate parsing. The rate cell shows the suspension label in -1
        // text on the stop color, and the price shows "--" in the stop color.
        if ("isTing".equals(myStock.getIsTing())){
            holder.rate_tv.setText("停牌");
            holder.price_tv.setText("--");
            holder.rate_tv.setTextColor(-1);
            holder.price_tv.setTextColor(mContext.getResources().getColor(R.color.market_self_price_stop));
            holder.rate_tv.setBackgroundColor(mContext.getResources().getColor(R.color.market_self_price_stop));
        }else {
            String stock_name = mDatas.get(position).getmStockName();
            Log.i(TAG, "onBindViewHolder: adapter===" + stock_name);

            // ST股的涨跌停幅度为5%
            double rule_rate = 10;
            // A name matched by isSTStock halves the limit. "5.01%" then fills the cell for such a
            // stock, but on a non-ST stock it stays plain text against the threshold of 10.
            if (StockUtils.isSTStock(stock_name)) {
                rule_rate = 5;
            }

            // The price is set only on this non-suspended path.
            holder.price_tv.setText(mDatas.get(position).getNewPrice() + "");
        String rate = mDatas.get(position).getPx_change_rate();
        holder.rate_tv.setText(rate);

        // Unparsed rates always fill the cell and use -1 text. "--" fills it with the stop color,
        // and empty or null fills it with the rise color.
        if ("".equals(rate) || rate == null || "--".equals(rate)) {
            if ("--".equals(rate)) {
                holder.rate_tv.setTextColor(-1);
                holder.rate_tv.setBackgroundColor(mContext.getResources().getColor(R.color.market_self_price_stop));
            } else {
                holder.rate_tv.setBackgroundColor(mContext.getResources().getColor(R.color.market_self_price_rise));

                holder.rate_tv.setTextColor(-1);
            }

        } else {
            // % is stripped before parsing, so "10.00%" becomes 10.0. Any other non-numeric text
            // throws NumberFormatException.
            double f = Double.valueOf(rate.replace("%", ""));
            if (f > 0) {
                // At or above rule_rate, the cell is filled with the rise color and gets -1 text.
                // If any QWQuoteBase check matches, it keeps rise-colored text on -1 instead. For
                // example, a non-ST stock matching no check shows "10.00%" filled and "9.99%"
                // plain.
                if (f >= rule_rate) {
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
                // The negative side compares against -rule_rate. With rule_rate 5, -5.0 fills the
                // cell with the down color, while -4.9 only colors the text.
                if (f <= -rule_rate) {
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
                // Zero fills the cell with the stop color and -1 text, the same look as "--".
                holder.rate_tv.setBackgroundColor(mContext.getResources().getColor(R.color.market_self_price_stop));
                holder.rate_tv.setTextColor(-1);
            }
        }
        }


        //设置底线的颜色
        if (position < mDatas.size() - 1) {
            // This runs for suspended and normal rows alike. Every row except the last gets the
            // gray line, and the last is set to -1 explicitly; with 4 items, only position 3 gets
            // -1.
            holder.bottom_tv.setBackgroundColor(mContext.getResources().getColor(R.color.market_gray));
        }else {
            holder.bottom_tv.setBackgroundColor(-1);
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
        // Position must be an existing index. The removal happens before the notify so the count
        // stays consistent.
        mDatas.remove(position);
        notifyItemRemoved(position);
    }


    //设置ItemClick 和 LongClick
    protected void setUpItemEvent(final MarketMoreHsViewHolder holder) {
        // Handlers are attached only when a listener exists. Rebinding a recycled row replaces its
        // earlier handlers.
        if (mOnItemClickLister != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The layout position is read at tap time, so an index shifted by later
                    // inserts or removals is still reported correctly.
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
