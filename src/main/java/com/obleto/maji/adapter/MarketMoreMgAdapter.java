/*
 * Shows a list of MyStock rows in a RecyclerView, colouring each row's change-rate cell by the
 * direction and size of the move. onCreateViewHolder inflates the row layout and
 * MarketMoreMgViewHolder caches its text views; onBindViewHolder fills them from mDatas and then
 * wires tap callbacks through setUpItemEvent. The constructor stores the caller's list itself, so
 * addData and deleteData edit that same list in place and notify the RecyclerView of just the one
 * changed row.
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

import java.util.List;

public class MarketMoreMgAdapter extends RecyclerView.Adapter<MarketMoreMgViewHolder>
{
    private static final String TAG = "MarketMoreMgViewHolder";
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

    /**
     * Listeners are attached inside onBindViewHolder, so only rows bound after this call get them;
     * rows already on screen keep their old state until they are rebound.
     */
    public void setOnItemClickLister(OnItemClickLister onItemClickLister){
        this.mOnItemClickLister = onItemClickLister;
    }

    public MarketMoreMgAdapter(Context contex, List<MyStock> datas){
        this.mContext = contex;
        this.mDatas = datas;
        this.mInflater = LayoutInflater.from(contex);
    }


    @Override
    public MarketMoreMgViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view =  mInflater.inflate(R.layout.market_maore_mg_item, viewGroup, false);
        MarketMoreMgViewHolder viewHolder = new MarketMoreMgViewHolder(view);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final MarketMoreMgViewHolder holder, int position) {
        MyStock stock = mDatas.get(position);
        // Wraps code and code type in a Stock so QWQuoteBase can classify the stock's market; only
        // the limit-move branches below use it.
        Stock mStock = new Stock(stock.getCode(), stock.getCodeType());
        holder.name_tv.setText(stock.getmStockName());
        holder.code_tv.setText(stock.getmStockcode());

       // A suspended row shows a fixed label in the rate cell and "--" as its price, both in the
       // stop colour, and skips all rate parsing.
       if("isTing".equals(stock.getIsTing())){
           holder.rate_tv.setText("停牌");
           holder.price_tv.setText("--");
           holder.rate_tv.setTextColor(Color.WHITE);
           holder.price_tv.setTextColor(mContext.getResources().getColor(R.color.market_self_price_stop));
           holder.rate_tv.setBackgroundColor(mContext.getResources().getColor(R.color.market_self_price_stop));
       }else{
           holder.price_tv.setText(""+mDatas.get(position).getNewPrice());
           String Px_change_rate = mDatas.get(position).getPx_change_rate();
           holder.rate_tv.setText(Px_change_rate);
           // Null, empty and "--" all go to the else branch; any other text has '%' stripped and
           // is parsed, so "10.02%" becomes 10.02, and text that still isn't a number throws
           // NumberFormatException out of onBindViewHolder.
           if(!"".equals(Px_change_rate) && Px_change_rate != null && !"--".equals(Px_change_rate)) {
               double rate = Double.valueOf(Px_change_rate.replace("%", ""));
               if (rate > 0) {

                   // A move of 10 or more gets a solid rise background with white text, unless one
                   // of the QWQuoteBase checks matches, in which case it keeps rise-coloured text
                   // on white. Example: "10.02%" on a stock that no check matches gives the solid
                   // cell; "-10.50%" mirrors this below with the down colour.
                   if (rate >= 10) {

                       if (QWQuoteBase.isBlock(mStock) || QWQuoteBase.isIndex(mStock) || QWQuoteBase.isFuture(mStock) || QWQuoteBase.isHk(mStock)
                               || QWQuoteBase.isUsStock(mStock) || QWQuoteBase.isHkBlock(mStock) ||
                               QWQuoteBase.isIndexFutureUsStock(mStock)) {
                           holder.rate_tv.setBackgroundColor(Color.WHITE);
                           holder.rate_tv.setTextColor(mContext.getResources().getColor(R.color.market_self_price_rise));
                       } else {
                           holder.rate_tv.setBackgroundColor(mContext.getResources().getColor(R.color.market_self_price_rise));
                           holder.rate_tv.setTextColor(Color.WHITE);
                       }
                   } else {
                       // Ordinary rises below 10, such as "3.20%", show rise-coloured text on a
                       // white background.
                       holder.rate_tv.setBackgroundColor(Color.WHITE);
                       holder.rate_tv.setTextColor(mContext.getResources().getColor(R.color.market_self_price_rise));
                   }
               } else if (rate < 0) {
                   if (rate <= -10) {
                       if (QWQuoteBase.isBlock(mStock) || QWQuoteBase.isIndex(mStock) || QWQuoteBase.isFuture(mStock) || QWQuoteBase.isHk(mStock)
                               || QWQuoteBase.isUsStock(mStock) || QWQuoteBase.isHkBlock(mStock) ||
                               QWQuoteBase.isIndexFutureUsStock(mStock)) {
                           holder.rate_tv.setBackgroundColor(Color.WHITE);
                           holder.rate_tv.setTextColor(mContext.getResources().getColor(R.color.market_self_price_down));

                       }else {
                           holder.rate_tv.setBackgroundColor(mContext.getResources().getColor(R.color.market_self_price_down));
                           holder.rate_tv.setTextColor(Color.WHITE);
                       }
                   }else{
                       holder.rate_tv.setBackgroundColor(Color.WHITE);
                       holder.rate_tv.setTextColor(mContext.getResources().getColor(R.color.market_self_price_down));
                   }
               } else {
                   holder.rate_tv.setBackgroundColor(mContext.getResources().getColor(R.color.market_self_price_stop));
                   holder.rate_tv.setTextColor(Color.WHITE);
               }
           }else {
               // "--" gets the stop colour; null or empty text ends in the else below with a solid
               // rise background and white text.
               if("--".equals(Px_change_rate)){
                   holder.rate_tv.setTextColor(Color.WHITE);
                   holder.rate_tv.setBackgroundColor(mContext.getResources().getColor(R.color.market_self_price_stop));
               }else {
                   holder.rate_tv.setBackgroundColor(mContext.getResources().getColor(R.color.market_self_price_rise));
                   holder.rate_tv.setTextColor(Color.WHITE);
               }
           }

       }
        // Every row except the last two gets the gray bottom strip; with 5 rows, positions 0, 1
        // and 2 get it.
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
     * Removes by index, so pos must be a current position; the list changes before
     * notifyItemRemoved so the item count already matches.
     */
    public void deleteData(int pos){
        mDatas.remove(pos);
        notifyItemRemoved(pos);
    }

    //item点击事件
    protected void setUpItemEvent(final MarketMoreMgViewHolder holder){
        if(mOnItemClickLister!=null) {
            //如果设置了回调，则设置点击事件
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getLayoutPosition is read when the tap happens rather than captured at bind
                    // time, so it reflects inserts and removals made after binding.
                    int position = holder.getLayoutPosition();
                    mOnItemClickLister.onItemClick(holder.itemView, position);
                }
            });
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    int position = holder.getLayoutPosition();
                    mOnItemClickLister.onItemLongClick(holder.itemView, position);
                    // Returning false leaves the long press unconsumed, so the view's normal click
                    // handling can still run on release and onItemClick may follow
                    // onItemLongClick.
                    return false;
                }
            });
        }
    }

}
