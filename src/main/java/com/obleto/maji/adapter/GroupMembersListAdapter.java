/*
 * Shows a list of Friends as rows with each friend's portrait and username, and tapping a row
 * opens MarketTrendsActivity for that friend. The adapter keeps the list reference it is given,
 * reads it on every bind and count query, and lets updateData swap it out. MyHolder looks up the
 * three row views once per inflated row so that binds only fill them in.
 */
package com.obleto.maji.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obleto.maji.R;
import com.obleto.maji.db.friends.Friends;
import com.obleto.maji.tools.GlideUtils;
import com.obleto.maji.ui.market.Trends.MarketTrendsActivity;

import java.util.List;

public class GroupMembersListAdapter extends RecyclerView.Adapter{

    private Context context;
    private List<Friends> friendsList;
    public GroupMembersListAdapter(Context context, List<Friends> contactsCircleList){
        this.context = context;
        this.friendsList = contactsCircleList;
    }
    /**
     * Only the reference changes; nothing is notified, so the caller has to trigger a RecyclerView
     * refresh itself before the new rows appear.
     */
    public void updateData(List<Friends> contactsCircleList){
        this.friendsList  = contactsCircleList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_group_members_list,null);
        return new MyHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The friend is final so the click listener below captures the friend of this bind; when a
        // holder is rebound for another row, setOnClickListener replaces the previous listener.
        final Friends friends = friendsList.get(position);
        MyHolder myHolder = (MyHolder) holder;
        GlideUtils.dispalyImg(context,friends.getPortrait(),myHolder.ivPortrait);
        myHolder.tvName.setText(friends.getUsername());
        myHolder.llRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The intent carries the tapped friend's id under "user_Id" and the fixed value
                // "other" under "user_type".
                Intent intent = new Intent(context, MarketTrendsActivity.class);
                intent.putExtra("user_Id", friends.getUserid());
                intent.putExtra("user_type", "other");
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        // The list must be non-null from construction on, since the count and every bind read it
        // directly.
        return friendsList.size();
    }

    /**
     * Finds the portrait, name and clickable root views once, so recycled rows skip the view
     * lookups.
     */
    class MyHolder extends  RecyclerView.ViewHolder{
        ImageView ivPortrait;
        TextView tvName;
        LinearLayout llRoot;
        public MyHolder(View itemView) {
            super(itemView);
            ivPortrait = (ImageView) itemView.findViewById(R.id.item_group_members_list_portrait);
            tvName = (TextView) itemView.findViewById(R.id.item_group_members_list_name);
            llRoot = (LinearLayout) itemView.findViewById(R.id.item_group_members_list_root);
        }
    }
}
