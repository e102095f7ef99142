/*
 * Binds tick records (StockTickItem) for one Stock into rows of time, price and volume, using the
 * TickViewModel only for the lot size. Each bind formats the time from getMinutes and formats the
 * price with QWFormatUtils. Volume is converted to lots unless the stock is a future. The price is
 * coloured against the previous close and the volume by the trade flag. addData and deleteData
 * edit the caller's list and announce one slot.
 */
package com.obleto.maji.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.wellebex.quotewidget.item.Stock;
import com.wellebex.quotewidget.item.StockTickItem;
import com.wellebex.quotewidget.utils.QWColorUtils;
import com.wellebex.quotewidget.utils.QWFormatUtils;
import com.wellebex.quotewidget.utils.QWQuoteBase;
import com.wellebex.quotewidget.viewmodel.TickViewModel;
import com.obleto.maji.R;

import java.util.List;

public class MarketTradeDetailAdapter extends RecyclerView.Adapter<MarketTradeDetailViewHolder> {

    private static final String TAG = "MarketMoreGzAdapter";
    protected LayoutInflater mInflater;
    protected List<StockTickItem> mDatas;
    protected Context mContext;
    private TickViewModel mTickViewModel;
    private Stock stock;

    public MarketTradeDetailAdapter(Context contex, List<StockTickItem> datas,Stock mstock,TickViewModel mTickViewModel){
        this.mContext = contex;
        this.mDatas = datas;
        this.mTickViewModel = mTickViewModel;
        this.stock = mstock;
        this.mInflater = LayoutInflater.from(contex);
    }
    @Override
    public MarketTradeDetailViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = mInflater.inflate(R.layout.market_stock_tradedetai_iteml,viewGroup,false);
        MarketTradeDetailViewHolder viewHolder = new MarketTradeDetailViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(MarketTradeDetailViewHolder holder, int position) {
        double newprice =  mDatas.get(position).getPrice();
        // The raw value is divided by 100000 and shown as H:MM or HH:MM. For example, 93012345
        // gives 930, which is already three digits, and a colon before the last two digits gives
        // "9:30". A value of 5 pads to "005" and becomes "0:05". A result of 0 leaves the time
        // text empty.
        long mTime = mDatas.get(position).getMinutes()/100000;//获取时间
        StringBuilder sb = new StringBuilder();
        if(mTime != 0){
            sb.append(mTime);
            while (sb.length() < 3) {
                sb.insert(0, "0");
            }
            sb.insert(sb.length() - 2, ":");
        }

        holder.teaid_time_tv.setText(sb.toString());//设置时间
        holder.new_price_tv.setText(QWFormatUtils.formatPrice(stock, newprice));

        // Futures show getTotalVolume unchanged. Other instruments divide it by the
        // stocks-per-hand count, so 250000 with 100 per hand shows 2500 before formatting.
        if (QWQuoteBase.isFuture(stock)) {
            holder.count_tv.setText(QWFormatUtils.formatBigNumber(mDatas.get(position).getTotalVolume()));
        } else {
            float stocksPerHand = mTickViewModel.getStocksPerHand();
            // Lot sizes at or below 0.001, including 0 and negatives, are replaced by 100, so a
            // missing lot size cannot turn every volume into Infinity.
            if (stocksPerHand <= 0.001) {
                stocksPerHand = 100f;//如果空，就默认100
            }
            holder.count_tv.setText(QWFormatUtils.formatBigNumber(mDatas.get(position).getTotalVolume() / stocksPerHand));

        }
        // The price colour comes from comparing the tick price with the stock's previous close
        // through QWColorUtils.getColor.
        int nColor = QWColorUtils.getColor(newprice, stock.getPreClosePrice());
        holder.new_price_tv.setTextColor(nColor);
        // Trade flag 0 colours the volume green; any other flag value colours it red.
        if(mDatas.get(position).getTradeFlag() == 0){
            holder.count_tv.setTextColor(QWColorUtils.COLOR_GREEN);
        }else{
            holder.count_tv.setTextColor(QWColorUtils.COLOR_RED);
        }
    }


    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    public void addData(int position, StockTickItem stockTickItem) {
        //在list中添加数据，并通知条目加入一条
        mDatas.add(position, stockTickItem);
        //添加动画
        notifyItemInserted(position);
    }

    public void deleteData(int position) {
        //删除数据
        mDatas.remove(position);
        notifyItemRemoved(position);
    }

}
