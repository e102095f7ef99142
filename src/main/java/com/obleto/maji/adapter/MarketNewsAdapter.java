/*
 * Feeds a list widget with MarketZhishuNews items, showing each item's title and a date that is
 * parsed and then formatted again through DateUtil. getView reuses a recycled row whenever one is
 * passed in and keeps the looked-up text views in that row's tag, so they are searched for only
 * when a row is first inflated. addData and addDatas append to the held list and redraw every row
 * with notifyDataSetChanged.
 */
package com.obleto.maji.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obleto.maji.R;
import com.obleto.maji.model.market.MarketZhishuNews;
import com.obleto.maji.tools.DateUtil;

import java.util.Date;
import java.util.List;

public class MarketNewsAdapter extends BaseAdapter
{
    protected Context mContext;
    protected List<MarketZhishuNews> mDatas;
    protected LayoutInflater mInflater;

    public MarketNewsAdapter(Context contex, List<MarketZhishuNews> datas){
        this.mContext = contex;
        this.mDatas = datas;
        this.mInflater = LayoutInflater.from(contex);
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are simply the row positions and are not tied to the item itself.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if(convertView == null){
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.market_zhishu_news_item,parent,false);
            holder.title_tv = (TextView) convertView.findViewById(R.id.market_zhishu_news_item_title_tv);
            holder.data_tv = (TextView)convertView.findViewById(R.id.market_zhishu_news_item_date_tv);
            // The else branch reads this tag back, so every row inflated here must carry its
            // holder.
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder)convertView.getTag();
        }
        MarketZhishuNews zhishunews = mDatas.get(position);
        // The stored date string is parsed by DateUtil.StringToData and formatted again by
        // DatatoString before it is shown.
        Date date = DateUtil.StringToData(zhishunews.getDate());
        String datastr = DateUtil.DatatoString(date);
        holder.title_tv.setText(zhishunews.getTitle());
        holder.data_tv.setText(datastr);

        return convertView;
    }

    //delete update

    public void addData(int pos,MarketZhishuNews zhishuNews){
        // Adds the item to the end of the held list and asks the widget to redraw all rows.
        mDatas.add(zhishuNews);
        this.notifyDataSetChanged();
    }

    public void addDatas(List<MarketZhishuNews> zhishuNewses){
        // Bulk append; a single notifyDataSetChanged covers the whole batch.
        mDatas.addAll(zhishuNewses);
        this.notifyDataSetChanged();
    }
}
