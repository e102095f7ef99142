/*
 * List adapter showing one name label per selected stock, read straight from the list passed in.
 * Edits to that list show only after the caller calls notifyDataSetChanged.
 */
package com.obleto.maji.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obleto.maji.R;
import com.obleto.maji.model.discover.DiscoverSelectGuPiaoModel;

import java.util.List;

/**
 * 相同股票匹配的搜索条件：每只被选中的股票一个标签，点击标签取消选中（由界面处理）
 */
public class DiscoverGupiaoTiaoJianAdapter extends BaseAdapter {
    private Context mContext;
    private List<DiscoverSelectGuPiaoModel> mList;

    public DiscoverGupiaoTiaoJianAdapter(Context context, List<DiscoverSelectGuPiaoModel> list) {
        mContext = context;
        // The caller's list is kept by reference, not copied.
        mList = list;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses a recycled view when one is given; no holder is kept, so findViewById runs on
        // every bind.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.discover_item_gupiaotiaojian_layout, parent, false);
        }
        TextView name = (TextView) convertView.findViewById(R.id.tv_discover_gupiaotiaojian_name);
        name.setText(mList.get(position).getmName());
        return convertView;
    }
}
