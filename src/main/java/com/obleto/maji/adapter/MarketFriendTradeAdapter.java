/*
 * Lists FriendTradeRecord entries as a round avatar plus the user's name. A missing image URL
 * shows the default head icon, and any other URL is loaded through Picasso. Taps and long taps are
 * passed to the OnItemClickLister with the row's position at the time of the tap. addData and
 * deleteData change the shared list and notify the single affected position.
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

public class MarketFriendTradeAdapter extends RecyclerView.Adapter<MarketFriendTradeViewHolder> {

    protected Context mContext;
    protected List<FriendTradeRecord> mDatas;
    protected LayoutInflater mInflater;
    /**
     * Null until set, in which case bound rows get no click handling.
     */
    private MarketFriendTradeAdapter.OnItemClickLister mOnItemClickLister;

    public static interface OnItemClickLister {
        void onItemClick(View v, int pos);

        void onItemLongClick(View v, int pos);
    }

    public void setOnItemClickLister(MarketFriendTradeAdapter.OnItemClickLister onItemClickLister) {
        mOnItemClickLister = onItemClickLister;
    }

    public MarketFriendTradeAdapter(Context contex, List<FriendTradeRecord> datas) {
        mContext = contex;
        mDatas = datas;
        mInflater = LayoutInflater.from(contex);
    }

    @Override
    public MarketFriendTradeViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflating against the parent without attaching keeps the RecyclerView layout params.
        View view = mInflater.inflate(R.layout.market_stock_friend_item, viewGroup,false);
        MarketFriendTradeViewHolder holder = new MarketFriendTradeViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(MarketFriendTradeViewHolder holder, int position) {
        String url = mDatas.get(position).getUserImage();
        // Uri.parse throws on a null image URL; error() only covers load failures, so a missing
        // URL shows user_head_icon directly.
        if (url == null) {
            // Cancelling first stops a load still pending from this holder's previous row from
            // later covering the default icon.
            Picasso.with(mContext).cancelRequest(holder.head_iv);
            holder.head_iv.setImageResource(R.mipmap.user_head_icon);
        } else {
            Uri uri = Uri.parse(url);
            // Loaded avatars pass through CircleTransform, while the fallback icon, whether set
            // directly or used by error(), does not.
            Picasso.with(mContext).load(uri).transform(new CircleTransform()).error(R.mipmap.user_head_icon).into(holder.head_iv);
        }
        String name = mDatas.get(position).getUserName();
        holder.name_tv.setText(name);

        // Listeners are set on every bind so that they refer to the holder that is shown now.
        setUpItemEvent(holder);
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    /**
     * Inserts at pos, which must lie between 0 and the list size.
     */
    public void addData(int pos, FriendTradeRecord record) {
        // Only the new slot is notified, and the rows after it shift by one.
        mDatas.add(pos, record);
        notifyItemInserted(pos);
    }

    /**
     * Removes by index, and the rows below move up.
     */
    public void deleteData(int pos) {
        mDatas.remove(pos);
        notifyItemRemoved(pos);
    }

    protected void setUpItemEvent(final MarketFriendTradeViewHolder holder) {
        if (mOnItemClickLister != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is taken when the tap happens, so it includes any inserts and
                    // deletes made since binding.
                    int layoutPosition = holder.getLayoutPosition();
                    mOnItemClickLister.onItemClick(holder.itemView, layoutPosition);

                }
            });
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    int layoutPosition = holder.getLayoutPosition();
                    mOnItemClickLister.onItemLongClick(holder.itemView, layoutPosition);
                    // Returning false lets Android also run the click listener when the long press
                    // ends.
                    return false;
                }
            });
        }
    }
}
