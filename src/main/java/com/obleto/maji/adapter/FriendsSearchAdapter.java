/*
 * Lists search results in two blocks: contact rows (type 0) first, then chat-record rows (type 1)
 * starting at index friSize. The caller passes the merged list and the size of the contact block
 * to setData. onBindViewHolder uses that size to decide which row shows a section title. A tap on
 * a contact row opens MarketTrendsActivity for that user. A tap on a chat-record row opens a
 * RongIM private or group chat.
 */
package com.obleto.maji.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obleto.maji.R;
import com.obleto.maji.model.bean.FriendsSearchBean;
import com.obleto.maji.tools.GlideUtils;
import com.obleto.maji.ui.market.Trends.MarketTrendsActivity;

import io.rong.imkit.RongIM;

import java.util.ArrayList;
import java.util.List;

public class FriendsSearchAdapter extends RecyclerView.Adapter {
    private Context context;
    /**
     * Rows in display order. All contact rows must come before all chat-record rows, because the
     * titles are placed by index.
     */
    private List<FriendsSearchBean> friSearchs;
    /**
     * friSize is the number of contact rows, so it is also the index of the first chat-record row.
     * hisSize is kept alongside it but is not read by the binding code.
     */
    private int friSize, hisSize;

    public FriendsSearchAdapter(Context context) {
        this.context = context;
        friSearchs = new ArrayList<>();
    }

    /**
     * Copies the given rows into the adapter's own list rather than keeping the caller's list. It
     * does not notify the RecyclerView, so the caller must refresh it.
     */
    public void setData(List<FriendsSearchBean> search, int friSize, int hisSize) {
        friSearchs.clear();
        friSearchs.addAll(search);
        this.friSize = friSize;
        this.hisSize = hisSize;
    }

    /**
     * Empties the rows and resets both counts to zero, after which getItemCount returns 0.
     */
    public void clearData(){
        friSearchs.clear();
        friSize = 0;
        hisSize = 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_friends_search_result, viewGroup, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        MyViewHolder holder = (MyViewHolder) viewHolder;
        final FriendsSearchBean result = friSearchs.get(i);

        // Rows of any type other than 0 or 1 get no binding here.
        if (0 == result.getType()) {
            // The contact block always starts at index 0, so only that row shows the contact
            // title. Later contact rows hide it, because the view may be recycled from a row that
            // had it visible.
            if (i == 0) {
                holder.tvTitle.setVisibility(View.VISIBLE);
                holder.tvTitle.setText("联系人");
            } else {
                holder.tvTitle.setVisibility(View.GONE);
            }
            GlideUtils.dispalyImg(context, result.getPortrait(), holder.ivPortrait);
            holder.tvName.setText(result.getName());
            holder.tvContent.setVisibility(View.GONE);

            holder.rlRoot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, MarketTrendsActivity.class);
                    intent.putExtra("user_Id", result.getId());
                    intent.putExtra("user_type", "other");
                    context.startActivity(intent);
                }
            });
        } else if (1 == result.getType()) {
            // The chat-record title goes on the first row of its block. With friSize 3 and two
            // records, rows 0–2 are contacts and row 3 carries the title.
            if (i == friSize) {
                holder.tvTitle.setVisibility(View.VISIBLE);
                holder.tvTitle.setText("聊天记录");
            } else {
                holder.tvTitle.setVisibility(View.GONE);
            }

            // An empty portrait falls back to the default group image instead of loading through
            // Glide.
            if(TextUtils.isEmpty(result.getPortrait())){
                holder.ivPortrait.setImageResource(R.drawable.rc_default_group_portrait);
            }else{
                GlideUtils.dispalyImg(context, result.getPortrait(), holder.ivPortrait);
            }
            holder.tvName.setText(result.getName());

            holder.tvContent.setVisibility(View.VISIBLE);
            holder.tvContent.setText(result.getContent());

            holder.rlRoot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Category "1" starts a private chat and "3" a group chat, both using the
                    // row's id and name. Any other category makes the tap do nothing.
                    if("1".equals(result.getCategory_id())){
                        RongIM.getInstance().startPrivateChat(context, result.getId(), result.getName());
                    }else if("3".equals(result.getCategory_id())){
                        RongIM.getInstance().startGroupChat(context, result.getId(), result.getName());
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return friSearchs.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView ivPortrait;
        TextView tvName, tvTitle, tvContent;
        RelativeLayout rlRoot;
        public MyViewHolder(View itemView) {
            super(itemView);
            ivPortrait = itemView.findViewById(R.id.item_friends_search_portrait);
            tvName = itemView.findViewById(R.id.item_friends_search_name);
            tvTitle = itemView.findViewById(R.id.item_friends_search_title);
            tvContent = itemView.findViewById(R.id.item_friends_search_content);
            rlRoot = itemView.findViewById(R.id.item_friends_search_result_root);
        }
    }
}
