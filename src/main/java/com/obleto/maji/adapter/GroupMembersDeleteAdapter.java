/*
 * Lists group members with a toggle mark on each row, so the user can pick several to remove.
 * Check state lives in checkMap, keyed by row position and filled with false for each member at
 * construction. Taps flip the entry and redraw the icon. getCheckedUserIds and getCheckedPos read
 * the selection. getFriendsList removes the checked members from the held list in place and
 * returns it.
 */
package com.obleto.maji.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obleto.maji.R;
import com.obleto.maji.db.friends.Friends;
import com.obleto.maji.tools.GlideUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GroupMembersDeleteAdapter extends RecyclerView.Adapter {
    private List<Friends> friendsList;
    private Context context;
    /**
     * Keys are positions in friendsList, from 0 to size−1. The map is never resized, so it
     * describes the list as it was at construction.
     */
    private final Map<Integer, Boolean> checkMap;

    public GroupMembersDeleteAdapter(Context context, List<Friends> friendsList) {
        this.context = context;
        this.friendsList = friendsList;

        // Every member starts unchecked, so checkMap.get never returns null for a valid position.
        checkMap = new HashMap<>();
        for (int i = 0; i < friendsList.size(); i++) {
            checkMap.put(i, false);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_group_members_delete, null);
        return new MyHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int i) {
        Friends friends = friendsList.get(i);
        final MyHolder holder = (MyHolder) viewHolder;
        GlideUtils.dispalyImg(context, friends.getPortrait(), holder.ivPortrait);
        holder.tvName.setText(friends.getUsername());
        // The icon is redrawn from the map on every bind, so recycled views do not carry another
        // row's mark.
        setCheck(holder.ivCheck, checkMap.get(i));

        holder.llRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the current state at tap time and stores its negation. The position i was
                // captured when the row was bound.
                Boolean check = checkMap.get(i);
                checkMap.put(i, !check);
                setCheck(holder.ivCheck, !check);
            }
        });
    }

    private void setCheck(ImageView ivCheck, Boolean check) {
        if (check) {
            ivCheck.setImageResource(R.mipmap.checked);
        } else {
            ivCheck.setImageResource(R.mipmap.uncheck);
        }
    }

    @Override
    public int getItemCount() {
        return friendsList.size();
    }

    /**
     * Maps each checked position to its member's user id, in the order getCheckedPos returns them.
     */
    public List<String> getCheckedUserIds() {
        List<String> userIds = new ArrayList<>();
        List<Integer> checkedPos = getCheckedPos();

        for (int pos : checkedPos) {
            String userid = friendsList.get(pos).getUserid();
            userIds.add(userid);
        }
        return userIds;
    }

    /**
     * Collects the positions whose flag is true, in the map's key iteration order.
     */
    public List<Integer> getCheckedPos() {
        List<Integer> checkedPos = new ArrayList<>();
        for (int key : checkMap.keySet()) {
            if (checkMap.get(key)) {
                checkedPos.add(key);
                Log.i("Group", "getCheckedPos: " + key);
            }
        }
        return checkedPos;
    }

    /**
     * Changes the list passed to the constructor, which is the same object the caller holds. After
     * this call, positions no longer match the keys in checkMap.
     */
    public List<Friends> getFriendsList() {
        // each removal shifts later positions down by one
        int i = 0;
        for (int key : checkMap.keySet()) {
            if (checkMap.get(key)) {
                // The offset assumes checked keys come in increasing order. With members 0–4 and
                // keys 1 and 3 checked, it removes index 1, then index 3−1=2, which held the
                // original member 3.
                friendsList.remove(key - i);
                i++;
            }
        }
        return friendsList;
    }

    class MyHolder extends RecyclerView.ViewHolder {
        ImageView ivCheck, ivPortrait;
        TextView tvName;
        LinearLayout llRoot;

        public MyHolder(View itemView) {
            super(itemView);
            ivCheck = itemView.findViewById(R.id.item_group_members_delete_check);
            ivPortrait = itemView.findViewById(R.id.item_group_members_delete_portrait);
            tvName = itemView.findViewById(R.id.item_group_members_delete_name);
            llRoot = itemView.findViewById(R.id.item_group_members_delete_root);
        }
    }
}
