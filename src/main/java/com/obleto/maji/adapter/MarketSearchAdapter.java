/*
 * Binds search results (MyStock items) into rows that show a name, a code and an add-or-delete
 * icon, and passes row taps and icon taps to two optional caller listeners. onCreateViewHolder
 * inflates market_search_item into a MarketSearchViewHolder. onBindViewHolder fills it from the
 * list and then attaches whichever listeners are already set. addData and deleteData edit the list
 * and announce one slot to the RecyclerView. The constructor keeps the caller's list itself, so
 * both sides edit the same list, and outside changes need a matching notify call. Set listeners
 * before rows bind, because binding only attaches the ones present at that moment.
 */
package com.obleto.maji.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obleto.maji.R;
import com.obleto.maji.model.market.MyStock;
import com.obleto.maji.tools.StockUtils;

import java.util.ArrayList;
import java.util.List;

public class MarketSearchAdapter extends RecyclerView.Adapter<MarketSearchViewHolder> {

    private static final String TAG = "MarketSearchAdapter";
    protected LayoutInflater mInflater;
    /**
     * Held by reference from the constructor; getItemCount reports its size, so every position the
     * RecyclerView asks for indexes straight into it.
     */
    protected List<MyStock> mDatas;
    protected Context mContext;


    private MarketSearchAdapter.OnItemClickLister mOnItemClickLister;
    private OnClickLister mOnClickLister;

    public void setOnItemClickLister(MarketSearchAdapter.OnItemClickLister onItemClickLister){
        this.mOnItemClickLister = onItemClickLister;
    }
    public void setmOnClickLister(OnClickLister onClickLister){
        this.mOnClickLister = onClickLister;
    }


    public MarketSearchAdapter(Context contex, List<MyStock> datas){
        this.mContext = contex;
        this.mDatas = datas;
        this.mInflater = LayoutInflater.from(contex);
    }
    @Override
    public MarketSearchViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = mInflater.inflate(R.layout.market_search_item,viewGroup,false);
        MarketSearchViewHolder viewHolder = new MarketSearchViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(MarketSearchViewHolder holder, int position) {
        holder.name_tv.setText(mDatas.get(position).getmStockName());
        // Highlighting needs both a code and a keyword; an empty keyword, a null keyword or an
        // empty code falls back to plain code text.
        if("".equals(mDatas.get(position).getKeyword())
                || "".equals(mDatas.get(position).getmStockcode())
                || mDatas.get(position).getKeyword() == null
                ){
            holder.code_tv.setText(mDatas.get(position).getmStockcode());
        }else{
            holder.code_tv.setSpecifiedTextsColor(mDatas.get(position).getmStockcode(),mDatas.get(position).getKeyword(),mContext.getResources().getColor(R.color.red));
        }

        List<String> nowSelfDatas = new ArrayList<>();
        nowSelfDatas = StockUtils.getInstance().getSelfCodeList();

        // The membership key is the code and code type joined by '=', e.g. code 000001 with type 2
        // gives "000001=2". If the StockUtils self-code list contains it, the delete icon is
        // shown; otherwise the add icon is shown.
        String mystr = mDatas.get(position).getmStockcode() + "=" + mDatas.get(position).getCodeType();

        if(StockUtils.getInstance().IsContainStock(nowSelfDatas, mystr)){
            holder.aod_btn.setBackgroundResource(R.mipmap.delete_stock);
        }else{
            holder.aod_btn.setBackgroundResource(R.mipmap.add_stock);
        }

        // Rebinding a recycled holder replaces its listeners, so each handler reads the holder's
        // position at tap time rather than the position bound here.
        setUpItemEvent(holder);
        setUpEvent(holder);


    }


    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    /**
     * position must lie from 0 to the current size; later items shift up by one and only the
     * inserted slot is announced.
     */
    public void addData(int position, MyStock myStock) {
        //在list中添加数据，并通知条目加入一条
        mDatas.add(position, myStock);
        //添加动画
        notifyItemInserted(position);
    }

    /**
     * Removes and announces one slot; an index outside 0 to size-1 makes List.remove throw
     * IndexOutOfBoundsException.
     */
    public void deleteData(int position) {
        //删除数据
        mDatas.remove(position);
        notifyItemRemoved(position);
    }
    /**
     * Nothing is attached when no item listener is set, and a listener set later only reaches rows
     * bound after that. getLayoutPosition at tap time keeps the reported index in step with
     * inserts and removals made since binding.
     */
    protected void setUpItemEvent(final MarketSearchViewHolder holder) {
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
                    // Returning false leaves the long press unconsumed, so Android can still
                    // deliver the ordinary click when the finger lifts.
                    return false;
                }
            });
        }
    }


    /**
     * Same pattern as the row listeners, but placed on the add-or-delete icon and reporting that
     * icon as the view.
     */
    protected void setUpEvent(final MarketSearchViewHolder holder) {
        if (mOnClickLister != null) {
            holder.aod_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int layoutPosition = holder.getLayoutPosition();
                    mOnClickLister.onClick(holder.aod_btn, layoutPosition);
                }
            });
            holder.aod_btn.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    int layoutPosition = holder.getLayoutPosition();
                    mOnClickLister.onLongClick(holder.aod_btn, layoutPosition);
                    return false;
                }
            });
        }
    }


    public interface OnItemClickLister {
        void onItemClick(View view, int position);

        void onItemLongClick(View view, int position);
    }

    public interface OnClickLister {
        void onClick(View view, int position);

        void onLongClick(View view, int position);
    }
}
