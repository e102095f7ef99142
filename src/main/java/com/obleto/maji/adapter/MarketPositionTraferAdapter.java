/*
 * Lists PositionTranfer records in a RecyclerView, each with a stock name, code, deal price and a
 * buy or sell badge. onCreateViewHolder inflates discover_item_dongtai_tiaocangjilu and
 * MarketPositonTraferViewHolder caches its views; onBindViewHolder fills them and then attaches
 * two independent callbacks, one for the whole row and one for buy_tv. addData and deleteData edit
 * the held list and notify the single affected row.
 */
package com.obleto.maji.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obleto.maji.R;
import com.obleto.maji.model.market.PositionTranfer;

import java.util.List;

public class MarketPositionTraferAdapter extends RecyclerView.Adapter<MarketPositonTraferViewHolder> {
    protected Context mContext;
    protected List<PositionTranfer> mDatas;
    protected LayoutInflater mInflater;

    //interface

    private OnItemClickLister mOnItemClickLister;
    /**
     * Callback for the buy_tv view inside each row, attached by setUpEvent separately from the row
     * callback.
     */
    private OnClickLister mOnClickLister;

    public interface OnItemClickLister {
        void onItemClick(View view, int pos);

        void onItemLongClick(View view, int pos);
    }

    public void setOnItemClickLister(OnItemClickLister onItemClickLister) {
        this.mOnItemClickLister = onItemClickLister;
    }

    public interface OnClickLister {
        void onClick(View view, int pos);

        void onLongClick(View view, int pos);
    }

    /**
     * Like the row callback, this only reaches rows bound after the call, because setUpEvent runs
     * inside onBindViewHolder.
     */
    public void setmOnClickLister(OnClickLister onClickLister) {
        this.mOnClickLister = onClickLister;
    }

    public MarketPositionTraferAdapter(Context contex, List<PositionTranfer> datas) {
        this.mContext = contex;
        this.mDatas = datas;
        this.mInflater = LayoutInflater.from(contex);
    }

    @Override
    public MarketPositonTraferViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = mInflater.inflate(R.layout.discover_item_dongtai_tiaocangjilu, viewGroup, false);
        MarketPositonTraferViewHolder viewHolder = new MarketPositonTraferViewHolder(view);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(MarketPositonTraferViewHolder holder, int position) {
        PositionTranfer positionTranfer = mDatas.get(position);
        holder.name_tv.setText(positionTranfer.getStock_name());
        holder.code_tv.setText(positionTranfer.getStock_code());
        // Shows the deal price with a fixed suffix; because this is string concatenation, a null
        // price appears as the text "null".
        holder.price_tv.setText(positionTranfer.getDeal_price()+"成交");
        // "buyin" and "buyout" each choose the badge's text, background drawable and text colour;
        // any other value leaves state_tv as it was last set.
        if ("buyin".equals(positionTranfer.getEntrust_bs())) {
            holder.state_tv.setText("买");
            holder.state_tv.setBackgroundResource(R.drawable.discover_dongtai_item_mairu_shape);
            holder.state_tv.setTextColor(mContext.getResources().getColor(R.color.white));
        } else if ("buyout".equals(positionTranfer.getEntrust_bs())) {
            holder.state_tv.setText("卖");
            holder.state_tv.setBackgroundResource(R.drawable.discover_dongtai_item_maichu_shape);
            holder.state_tv.setTextColor(mContext.getResources().getColor(R.color.dongtai_item_zuixintiaocang_mairu));
        }
        // Both listener sets are attached on every bind, and since a view holds one click
        // listener, each replaces whatever the recycled holder had before.
        setUpItemEvent(holder);
        setUpEvent(holder);
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    //delete update

    public void addData(int pos,PositionTranfer positionTranfer){
        // pos must lie between 0 and the size inclusive.
        mDatas.add(pos, positionTranfer);
        notifyItemInserted(pos);
    }

    public void deleteData(int pos) {
        // pos must be a current index; the list is changed before the notification is sent.
        mDatas.remove(pos);
        notifyItemRemoved(pos);
    }

    //item点击事件
    protected void setUpItemEvent(final MarketPositonTraferViewHolder holder) {
        if (mOnItemClickLister != null) {
            //如果设置了回调，则设置点击事件
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Read at tap time, so the position accounts for later inserts and removals.
                    int position = holder.getLayoutPosition();
                    mOnItemClickLister.onItemClick(holder.itemView, position);
                }
            });
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    int position = holder.getLayoutPosition();
                    mOnItemClickLister.onItemLongClick(holder.itemView, position);
                    // Returning false leaves the long press unconsumed, so a click may follow on
                    // release.
                    return false;
                }
            });
        }
    }

    protected void setUpEvent(final MarketPositonTraferViewHolder holder) {
        if (mOnClickLister != null) {
            //如果设置了回调，则设置点击事件
            holder.buy_tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = holder.getLayoutPosition();
                    // The callback receives buy_tv rather than the row view, together with the
                    // row's current position.
                    mOnClickLister.onClick(holder.buy_tv, position);
                }
            });
            holder.buy_tv.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    int position = holder.getLayoutPosition();
                    mOnClickLister.onLongClick(holder.buy_tv, position);
                    // As in the row handler, false leaves the long press unconsumed.
                    return false;
                }
            });
        }
    }
}
