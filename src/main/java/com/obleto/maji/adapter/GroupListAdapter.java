/*
 * Shows the user's groups by name, and opens a RongIM group chat for the tapped group. The list is
 * replaced wholesale through setData.
 */
package com.obleto.maji.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obleto.maji.R;
import com.obleto.maji.model.bean.GroupListGson;

import io.rong.imkit.RongIM;

import java.util.ArrayList;
import java.util.List;

public class GroupListAdapter extends RecyclerView.Adapter{
    private List<GroupListGson> dataList;
    private Context context;

    public GroupListAdapter(Context context){
        this.context = context;
        dataList = new ArrayList<>();
    }

    public void setData(List<GroupListGson> data_list){
        // Keeps the caller's list itself rather than a copy, and does not notify the view. Later
        // changes to that list appear only when rows are rebound.
        dataList = data_list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_group_list, parent, false);
        return new MyHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MyHolder myHolder = (MyHolder) holder;
        final GroupListGson dataListBean = dataList.get(position);
        myHolder.tvName.setText(dataListBean.getGroup_name());
        myHolder.llRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The numeric group id is turned into the string RongIM expects by concatenating
                // it with an empty string.
                RongIM.getInstance().startGroupChat(context, ""+ dataListBean.getGroup_id(), dataListBean.getGroup_name());
            }
        });
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    class MyHolder extends RecyclerView.ViewHolder {
        ImageView ivPortrait;
        TextView tvName;
        LinearLayout llRoot;
        public MyHolder(View itemView) {
            super(itemView);
            ivPortrait = itemView.findViewById(R.id.item_group_list_portrait);
            tvName = itemView.findViewById(R.id.item_group_list_name);
            llRoot = itemView.findViewById(R.id.item_group_list_root);
        }
    }
}
