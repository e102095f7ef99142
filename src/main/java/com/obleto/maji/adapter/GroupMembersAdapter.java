/*
 * Shows a group's members as a grid inside GroupSettingActivity, followed by action cells. Every
 * user gets an "add" cell, and the admin also gets a "remove" cell after it. setData fixes the
 * member list and the item count, so it must run before rows are bound. Tapping a member opens
 * their trends page if they are a friend or the current user; otherwise it fetches the user's card
 * from the server and shows it in a FriCardDialog. The add and remove cells start
 * GroupCreateActivity and GroupMembersDeleteActivity, passing the group id and member list as
 * parcelable extras.
 */
package com.obleto.maji.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.obleto.maji.ApplicationSession;
import com.obleto.maji.R;
import com.obleto.maji.api.RetrofitUtils;
import com.obleto.maji.db.friends.Friends;
import com.obleto.maji.model.bean.FriCardBean;
import com.obleto.maji.model.bean.ResponseBean;
import com.obleto.maji.rong.FriendsModel;
import com.obleto.maji.rong.GroupsModel;
import com.obleto.maji.tools.GlideUtils;
import com.obleto.maji.tools.JsonUtils;
import com.obleto.maji.tools.UiUtils;
import com.obleto.maji.ui.friends.GroupCreateActivity;
import com.obleto.maji.ui.friends.GroupMembersDeleteActivity;
import com.obleto.maji.ui.friends.GroupSettingActivity;
import com.obleto.maji.ui.market.Trends.MarketTrendsActivity;
import com.obleto.maji.widget.FriCardDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GroupMembersAdapter extends RecyclerView.Adapter {
    private static final String TAG = "Group";
    private List<Friends> friendsList;
    private Context context;
    private boolean isAdmin;
    /**
     * Total cell count, computed in setData. It stays 0 until then, so an unset adapter shows
     * nothing.
     */
    private int length;
    private String groupId;
    private GroupSettingActivity activity;

    /**
     * The context is cast to GroupSettingActivity, so the adapter must be created by that
     * activity.
     */
    public GroupMembersAdapter(Context context, boolean isAdmin) {
        this.context = context;
        this.isAdmin = isAdmin;
        activity = (GroupSettingActivity) context;
    }

    /**
     * Renames every entry whose user id equals the session user's id. It does not notify the view,
     * so the caller must rebind to show the new name.
     */
    public void updateNickname(String nickname) {
        if (friendsList != null) {
            for (Friends f : friendsList) {
                if (f.getUserid().equals(ApplicationSession.user_id + "")) {
                    f.setUsername(nickname);
                }
            }
        }
    }

    public void setData(List<Friends> friendsList, String groupId) {
        this.friendsList = friendsList;
        this.groupId = groupId;
        Log.i(TAG, "isAdmin: "+isAdmin);
        // members plus an "add" cell, and a "remove" cell for the admin
        length = isAdmin ? friendsList.size() + 2 : friendsList.size() + 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflating with a null parent means the item layout's own layout params are not applied
        // from the RecyclerView.
        View view = LayoutInflater.from(context).inflate(R.layout.item_group_members, null);
        return new MyHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        final MyHolder holder = (MyHolder) viewHolder;

        // With 5 members, an admin has length 7: index 5 is "add" and 6 is "remove". A non-admin
        // has length 6, with index 5 as "add". Indices 0–4 are members in both cases.
        if ((length-2 == i & isAdmin) || (length-1 == i & !isAdmin)) {
            holder.ivPortrait.setImageResource(R.mipmap.fri_group_members_add);
            holder.tvName.setVisibility(View.GONE);
            holder.llRoot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toAddMembers();
                }
            });
        } else if (length-1 == i & isAdmin) {
            holder.ivPortrait.setImageResource(R.mipmap.fri_group_members_reduce);
            holder.tvName.setVisibility(View.GONE);
            holder.llRoot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toDeleteMembers();
                }
            });
        } else {
            // Any remaining index is below the member count, so get(i) stays in range.
            final Friends friends = friendsList.get(i);
            GlideUtils.dispalyImg(context, friends.getPortrait(), holder.ivPortrait);
            holder.tvName.setVisibility(View.VISIBLE);
            holder.tvName.setText(friends.getUsername());

            holder.llRoot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toFriends(friends.getUserid());
                }
            });
        }
    }

    /**
     * Friends open the trends page as "other". The current user opens it as "my". Anyone else gets
     * a card fetched from the server.
     */
    private void toFriends(String userid) {
        boolean isFriend = FriendsModel.getInstance().isFriend(userid);
        if (isFriend) {
            Intent intent = new Intent(context, MarketTrendsActivity.class);
            intent.putExtra("user_Id", userid);
            intent.putExtra("user_type", "other");
            context.startActivity(intent);
        }else{
            // The session user id is compared as a string, which is how member ids are stored.
            if(userid.equals(ApplicationSession.user_id +"")){
                Intent intent = new Intent(context, MarketTrendsActivity.class);
                intent.putExtra("user_Id", userid);
                intent.putExtra("user_type", "my");
                context.startActivity(intent);
            }else{
                showFriCard(userid);
            }
        }
    }

    /**
     * Sends the access token and target user id as a JSON string. A JSONException while building
     * it is only printed, and the request is still sent.
     */
    private void showFriCard(String userid) {
        JSONObject json = new JSONObject();
        try {
            json.put("access_token", ApplicationSession.access_token);
            json.put("user_id", userid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.i(TAG, "showFriCardDialog: user_id="+userid);
        RetrofitUtils.getApiFri().getUserByNumber(json.toString())
                .enqueue(new Callback<String>() {
                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {
                        String body = response.body();
                        Log.i(TAG, "onResponse: "+body);
                        if (body == null) {
                            UiUtils.showToast(context, "数据为空");

                        } else {
                            ResponseBean responseBean = JsonUtils.parseJson(body);
                            // An error_no of "0" means success. Any other value shows the server's
                            // error_info as a toast.
                            if ("0".equals(responseBean.getError_no())) {
                                List<FriCardBean> data_list = JsonUtils.parseJson(body, "data_list", new TypeToken<List<FriCardBean>>() {
                                });
                                // Only the first entry of data_list is shown. An empty or missing
                                // list shows nothing and no toast.
                                if (data_list != null && !data_list.isEmpty()) {
                                    FriCardDialog friCardDialog = new FriCardDialog(context);
                                    friCardDialog.setData(data_list.get(0));
                                    friCardDialog.setSource_channel(9);
                                    friCardDialog.show();
                                }
                            } else {
                                UiUtils.showToast(responseBean.getError_info());
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<String> call, Throwable t) {
                    }
                });
    }

    private void toDeleteMembers() {
        List<Friends> friList = new ArrayList<>();
        friList.addAll(friendsList);

        // the admin cannot be removed from the group
        int index = -1;
        // Finds the admin's position by comparing user ids. If the id appears more than once, the
        // last match wins. The group must be known to GroupsModel, or getGroupById returns nothing
        // to read the admin from.
        String adminid = GroupsModel.getInstance().getGroupById(groupId).getAdminid();
        for (int i = 0; i < friendsList.size(); i++) {
            if (adminid.equals(friendsList.get(i).getUserid())) {
                index = i;
            }
        }
        if (index != -1) {
            // Removes the admin only from the copy, so the adapter's own member list keeps every
            // member.
            friList.remove(index);
        }
        Intent intent = new Intent(context, GroupMembersDeleteActivity.class);
        intent.putExtra("groupId", groupId);
        intent.putParcelableArrayListExtra("friendsList", (ArrayList<? extends Parcelable>) friList);
        context.startActivity(intent);
        // Clearing happens after startActivity has taken the extras.
        friList.clear();
    }

    private void toAddMembers() {
        Intent intent = new Intent(context, GroupCreateActivity.class);
        intent.putExtra("From", 1);
        intent.putExtra("groupId", groupId);
        // The cast requires the list given to setData to be an ArrayList at runtime.
        intent.putParcelableArrayListExtra("friendsList", (ArrayList<? extends Parcelable>) friendsList);
        context.startActivity(intent);
    }

    @Override
    public int getItemCount() {
        return length;
    }

    class MyHolder extends RecyclerView.ViewHolder {
        ImageView ivPortrait;
        TextView tvName;
        LinearLayout llRoot;

        public MyHolder(View itemView) {
            super(itemView);
            ivPortrait = itemView.findViewById(R.id.item_group_members_portrait);
            tvName = itemView.findViewById(R.id.item_group_members_name);
            llRoot = itemView.findViewById(R.id.item_group_members_root);
        }
    }
}
