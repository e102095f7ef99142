/*
 * Binds MarketZhishuNews items into rows of title and date, and passes row taps to one optional
 * listener. Each bind parses the item's date string with DateUtil.StringToData and writes it back
 * out with DateUtil.DatatoString. addData inserts one item, addDatas appends a batch and
 * deleteData removes one. The list given to the constructor is kept as is, so the adapter and its
 * caller edit the same list.
 */
package com.obleto.maji.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obleto.maji.R;
import com.obleto.maji.model.market.MarketZhishuNews;
import com.obleto.maji.tools.DateUtil;

import java.util.Date;
import java.util.List;

public class MarketzhishuNewsAdapter extends RecyclerView.Adapter<MarketZhshuNewsViewHolder> {

    private static final String TAG = "MarketMoreGzAdapter";
    protected LayoutInflater mInflater;
    protected List<MarketZhishuNews> mDatas;
    protected Context mContext;

    private MarketzhishuNewsAdapter.OnItemClickLister mOnItemClickLister;

    public void setOnItemClickLister(MarketzhishuNewsAdapter.OnItemClickLister onItemClickLister){
        this.mOnItemClickLister = onItemClickLister;
    }

    public MarketzhishuNewsAdapter(Context contex, List<MarketZhishuNews> datas){
        this.mContext = contex;
        this.mDatas = datas;
        this.mInflater = LayoutInflater.from(contex);
    }
    @Override
    public MarketZhshuNewsViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = mInflater.inflate(R.layout.market_zhishu_news_item,viewGroup,false);
        MarketZhshuNewsViewHolder viewHolder = new MarketZhshuNewsViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(MarketZhshuNewsViewHolder holder, int position) {
        holder.title_tv.setText(mDatas.get(position).getTitle());
        // The date is round-tripped through DateUtil, so the row shows DatatoString's output
        // rather than the stored string.
        Date mTime = DateUtil.StringToData(mDatas.get(position).getDate());
        String dataStr = DateUtil.DatatoString(mTime);
        holder.data_tv.setText(dataStr);
        setUpItemEvent(holder);
    }


    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    public void addData(int position, MarketZhishuNews marketZhishuNews) {
        //在list中添加数据，并通知条目加入一条
        mDatas.add(position, marketZhishuNews);
        //添加动画
        notifyItemInserted(position);
    }


    /**
     * Appends at the end and refreshes every row with notifyDataSetChanged, because several
     * positions change at once; an empty batch still triggers the full refresh.
     */
    public void addDatas(List<MarketZhishuNews> marketZhishuNewses) {
        mDatas.addAll(marketZhishuNewses);
        notifyDataSetChanged();
    }

    public void deleteData(int position) {
        //删除数据
        mDatas.remove(position);
        notifyItemRemoved(position);
    }
    /**
     * The listener is attached on each bind only when it is set, and the position is read at tap
     * time with getLayoutPosition.
     */
    protected void setUpItemEvent(final MarketZhshuNewsViewHolder holder) {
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
                    // Returning false leaves the long press unconsumed, so an ordinary click can
                    // follow it.
                    return false;
                }
            });
        }
    }


    public interface OnItemClickLister {
        void onItemClick(View view, int position);

        void onItemLongClick(View view, int position);
    }
}
