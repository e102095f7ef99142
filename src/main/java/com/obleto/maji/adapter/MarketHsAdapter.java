/*
 * Lists MyStock entries in market_husheng_item rows held by MarketHsViewHolder, showing the name,
 * code, new price and change rate. Only the rate field is styled. Its text and background colors
 * depend on the sign of the rate, on whether it reaches a limit of 10 (or 5 when
 * StockUtils.isSTStock matches the name), and on QWQuoteBase checks of a Stock built from the
 * entry's code and code type. Rows whose position is below the size minus 3 also get a gray
 * bottom_tv. The list is kept by reference, and click handlers are attached on bind only when a
 * listener is already set.
 */
package com.obleto.maji.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.wellebex.quotewidget.item.Stock;
import com.wellebex.quotewidget.utils.QWQuoteBase;
import com.obleto.maji.R;
import com.obleto.maji.model.market.MyStock;
import com.obleto.maji.tools.StockUtils;

import java.util.List;

public class MarketHsAdapter extends RecyclerView.Adapter<MarketHsViewHolder> {
    protected Context mContext;
    protected List<MyStock> mDatas;
    protected LayoutInflater mInflater;

    public void setOnItemClickLister(OnItemClickLister mOnItemClickLister) {
        this.mOnItemClickLister = mOnItemClickLister;
    }

    private OnItemClickLister mOnItemClickLister;
    public MarketHsAdapter(Context contex, List<MyStock> mDatas){
        this.mContext=contex;
        this.mDatas=mDatas;
        mInflater= LayoutInflater.from(contex);
    }
    @Override
    public MarketHsViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = mInflater.inflate(R.layout.market_husheng_item,viewGroup,false);
        MarketHsViewHolder viewHolder = new MarketHsViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final MarketHsViewHolder holder, final int position) {
        MyStock myStock = mDatas.get(position);
        // Built only for the QWQuoteBase checks that decide how a limit-reaching rate is styled.
        Stock stock = new Stock(myStock.getCode(), myStock.getCodeType());
        holder.name_tv.setText(myStock.getmStockName());
        holder.code_tv.setText(myStock.getmStockcode());
        holder.price_tv.setText(""+myStock.getNewPrice());
        // Percent threshold compared against the parsed rate; it drops to 5 when
        // StockUtils.isSTStock accepts the name.
        double rule_rate =10;
        //ST股票的涨跌停幅度按5%计算
        String stock_name = mDatas.get(position).getmStockName();
        if (StockUtils.isSTStock(stock_name)){
            rule_rate=5;
        }
        String Px_change_rate = myStock.getPx_change_rate();
        holder.rate_tv.setText(Px_change_rate);
        // Null, "" and "--" skip parsing; any other value loses its % and is parsed, and
        // Double.valueOf throws NumberFormatException if the rest is not a number.
        if(!"".equals(Px_change_rate)&&Px_change_rate!=null&&!"--".equals(Px_change_rate)) {
            double rate = Double.valueOf(Px_change_rate.replace("%", ""));
            if (rate>0) {
                // Worked case: an ST name with "5.00%" gives a rate of 5.0 and a rule_rate of 5,
                // so 5.0 >= 5 holds. A plain stock then gets a rise-color background with white
                // text, while an entry matching any of the QWQuoteBase checks keeps a white
                // background with rise-color text.
                if(rate>=rule_rate){
                    //只要涨幅大于普通股票的涨停即板块和指数都是白底红字 普通股票是红底白字
                    if(QWQuoteBase.isBlock(stock) || QWQuoteBase.isIndex(stock) || QWQuoteBase.isFuture(stock)
                            || QWQuoteBase.isHk(stock) || QWQuoteBase.isUsStock(stock) || QWQuoteBase.isHkBlock(stock)
                            || QWQuoteBase.isIndexFutureUsStock(stock)) {
                        holder.rate_tv.setBackgroundColor(Color.WHITE);
                        holder.rate_tv.setTextColor(mContext.getResources().getColor(R.color.market_self_price_rise));
                    } else {
                        holder.rate_tv.setBackgroundColor(mContext.getResources().getColor(R.color.market_self_price_rise));
                        holder.rate_tv.setTextColor(Color.WHITE);
                    }
                }else {
                    holder.rate_tv.setBackgroundColor(Color.WHITE);
                    holder.rate_tv.setTextColor(mContext.getResources().getColor(R.color.market_self_price_rise));
                }
            } else if(rate<0){
                // Mirror of the rise case: with a rule_rate of 10, "-10.00%" gives -10.0 <= -10,
                // so a plain stock gets a down-color background with white text.
                if(rate<=-rule_rate) {
                    if(QWQuoteBase.isBlock(stock) || QWQuoteBase.isIndex(stock) || QWQuoteBase.isFuture(stock)
                            || QWQuoteBase.isHk(stock) || QWQuoteBase.isUsStock(stock) || QWQuoteBase.isHkBlock(stock)
                            || QWQuoteBase.isIndexFutureUsStock(stock)) {
                        holder.rate_tv.setBackgroundColor(Color.WHITE);
                        holder.rate_tv.setTextColor(mContext.getResources().getColor(R.color.market_self_price_down));
                    } else {
                        holder.rate_tv.setBackgroundColor(mContext.getResources().getColor(R.color.market_self_price_down));
                        holder.rate_tv.setTextColor(Color.WHITE);
                    }
                }else {
                    holder.rate_tv.setBackgroundColor(Color.WHITE);
                    holder.rate_tv.setTextColor(mContext.getResources().getColor(R.color.market_self_price_down));
                }
            }else {
                // Exactly zero uses the stop color on a white background.
                holder.rate_tv.setBackgroundColor(Color.WHITE);
                holder.rate_tv.setTextColor(mContext.getResources().getColor(R.color.market_self_price_stop));
            }
        }else {
            // "--" gets the stop color, while null or empty text falls through to the rise color;
            // both use a white background.
            if("--".equals(Px_change_rate)){
                holder.rate_tv.setBackgroundColor(Color.WHITE);
                holder.rate_tv.setTextColor(mContext.getResources().getColor(R.color.market_self_price_stop));
            }else {
                holder.rate_tv.setBackgroundColor(Color.WHITE);
                holder.rate_tv.setTextColor(mContext.getResources().getColor(R.color.market_self_price_rise));//正常
            }

        }
        // Example with 10 rows: positions 0 to 6 get the gray bottom_tv and positions 7 to 9 are
        // left as they are; with 3 or fewer rows, no row is painted.
        if(position<mDatas.size()-3){
            holder.bottom_tv.setBackgroundColor(mContext.getResources().getColor(R.color.market_gray));
        }
        // Runs on each bind, so a listener set later reaches rows as they are rebound.
        setUpItemEvent(holder);
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    /**
     * Inserts at the given position, which must lie between 0 and the list size.
     */
    public void addData(int position, MyStock myStock) {
        mDatas.add(position, myStock);
        notifyItemInserted(position);
    }

    /**
     * position must lie in 0..size-1, or the list throws IndexOutOfBoundsException; the notify
     * follows the removal, so getItemCount already matches.
     */
    public void deleteData(int position) {
        mDatas.remove(position);
        notifyItemRemoved(position);
    }
    protected void setUpItemEvent(final MarketHsViewHolder holder){
        if (mOnItemClickLister!=null){
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taking the layout position at tap time keeps the index right after inserts
                    // or removals.
                    int layoutPosition = holder.getLayoutPosition();
                    mOnItemClickLister.onItemClick(holder.itemView,layoutPosition);
                }
            });
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    int layoutPosition = holder.getLayoutPosition();
                    mOnItemClickLister.onItemLongClick(holder.itemView,layoutPosition);
                    // Returning false reports the long press as not handled.
                    return false;
                }
            });
        }
    }

    /**
     * Row tap and long-press callback; position is the layout position when the gesture happens.
     */
    public interface OnItemClickLister{
        void onItemClick(View view,int position);
        void onItemLongClick(View view,int position);
    }
}
