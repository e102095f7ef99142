/*
 * Lists a friend's trade records, showing a round avatar, name, date, a buy or sell badge and the
 * traded amount. The record's trade type decides the badge text, its background drawable and its
 * text colour. Taps and long taps go to the OnItemClickLister with the row's position at the time
 * of the tap. addData and deleteData change the shared list and notify only the affected position.
 */
package com.obleto.maji.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.squareup.picasso.Picasso;
import com.obleto.maji.R;
import com.obleto.maji.model.market.FriendTradeRecord;
import com.obleto.maji.tools.picasso.CircleTransform;

import java.util.List;

public class MarketFriendTradeRecordAdapter extends RecyclerView.Adapter<MarketFriendTradeRecordViewHolder> {

    protected Context mContext;
    protected List<FriendTradeRecord> mDatas;
    protected LayoutInflater mInflater;
    /**
     * Null until set, in which case rows are bound without click handling.
     */
    private MarketFriendTradeRecordAdapter.OnItemClickLister mOnItemClickLister;

    public static interface OnItemClickLister {
        void onItemClick(View v, int pos);

        void onItemLongClick(View v, int pos);
    }

    public void setOnItemClickLister(MarketFriendTradeRecordAdapter.OnItemClickLister onItemClickLister) {
        mOnItemClickLister = onItemClickLister;
    }

    public MarketFriendTradeRecordAdapter(Context contex, List<FriendTradeRecord> datas) {
        mContext = contex;
        mDatas = datas;
        mInflater = LayoutInflater.from(contex);
    }

    @Override
    public MarketFriendTradeRecordViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflating with the parent and attachToRoot false keeps the RecyclerView layout params.
        View view = mInflater.inflate(R.layout.market_friend_trade_record_item, viewGroup,false);
        MarketFriendTradeRecordViewHolder holder = new MarketFriendTradeRecordViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(MarketFriendTradeRecordViewHolder holder, int position) {
        String url = mDatas.get(position).getUserImage();
        // A null image URL shows the default head icon instead of being parsed.
        if (url == null) {
            // The default icon is loaded through Picasso rather than set directly, and loading
            // into the target replaces any request still pending from the holder's previous row.
            Picasso.with(mContext).load(R.mipmap.user_head_icon).into(holder.head_iv);
        } else {
            Uri uri = Uri.parse(url);
            Picasso.with(mContext).load(uri).transform(new CircleTransform()).error(R.mipmap.user_head_icon).into(holder.head_iv);
        }
        String name = mDatas.get(position).getUserName();
        String date_str = mDatas.get(position).getTradeDate();
        String state = mDatas.get(position).getTradeType();
        // "buyin" gives the 买 (buy) badge with white text, and "buyout" gives the 卖 (sell) badge
        // with black text.
        if("buyin".equals(state)){
            holder.state_tv.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.discover_dongtai_item_mairu_shape));
            holder.state_tv.setText("买");
            holder.state_tv.setTextColor(mContext.getResources().getColor(R.color.white));
        }else if("buyout".equals(state)){
            holder.state_tv.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.discover_dongtai_item_maichu_shape));
            holder.state_tv.setText("卖");
            holder.state_tv.setTextColor(mContext.getResources().getColor(R.color.black));
        }
        String money = mDatas.get(position).getTradeMoney();
        // A money value of "1200" is shown as "1200成交".
        holder.money_tv.setText(money + "成交");
        holder.date_tv.setText(date_str);
        holder.name_tv.setText(name);

        // Listeners are attached again on each bind for the holder shown now.
        setUpItemEvent(holder);
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    /**
     * Inserts at pos, which must lie between 0 and the list size.
     */
    public void addData(int pos, FriendTradeRecord md) {
        // Only the inserted position is notified, and the later rows shift.
        mDatas.add(pos, md);
        notifyItemInserted(pos);
    }

    public void deleteData(int pos) {
        // Removes by index, and the rows below move up one place.
        mDatas.remove(pos);
        notifyItemRemoved(pos);
    }

    protected void setUpItemEvent(final MarketFriendTradeRecordViewHolder holder) {
        if (mOnItemClickLister != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read on tap, so it reflects list changes made after binding.
                    int layoutPosition = holder.getLayoutPosition();
                    mOnItemClickLister.onItemClick(holder.itemView, layoutPosition);

                }
            });
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    int layoutPosition = holder.getLayoutPosition();
                    mOnItemClickLister.onItemLongClick(holder.itemView, layoutPosition);
                    // Not consuming the long click means a normal click is also delivered on
                    // release.
                    return false;
                }
            });
        }
    }

}
