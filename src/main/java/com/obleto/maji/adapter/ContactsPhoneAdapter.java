/*
 * Lists phone-book contacts with sticky letter headers and a per-row action button. A row's state
 * comes from FriUserGson: an empty user id means unregistered and offers an invitation by mobile
 * number. Friend status "1" shows an inert "added" label; otherwise a Match button sends a friend
 * request by user id. Both actions go through sendRequest, which posts a JSON body on a Retrofit
 * call and reports the outcome by toast. updateData swaps in a new or filtered list and redraws.
 */
package com.obleto.maji.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obleto.maji.ApplicationSession;
import com.obleto.maji.R;
import com.obleto.maji.api.RetrofitUtils;
import com.obleto.maji.model.bean.FriUserGson;
import com.obleto.maji.tools.JsonUtils;
import com.obleto.maji.tools.UiUtils;
import com.obleto.maji.widget.contacts.expandRecyclerviewadapter.StickyRecyclerHeadersAdapter;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Each position, including 0, is a contact row from mLists; the sticky headers come from the
 * StickyRecyclerHeadersAdapter methods.
 */
public class ContactsPhoneAdapter extends RecyclerView.Adapter implements StickyRecyclerHeadersAdapter<RecyclerView.ViewHolder> {
    private Context mContext;
    private List<FriUserGson> mLists;
    private boolean isSearch;
    public static final int HEADER_TYPE = 1;
    public ContactsPhoneAdapter(Context ct, List<FriUserGson> lists) {
        mLists = lists;
        mContext = ct;
        // Stable ids let RecyclerView match rows across notifyDataSetChanged; they come from
        // getItemId, which uses each item's hashCode.
        setHasStableIds(true);
    }

    //数据更新方法
    public void updateData(List<FriUserGson> filterDateList,boolean isSearch){
        // The new list replaces the old one by reference, and the whole list is redrawn.
        this.mLists = filterDateList;
        this.isSearch=isSearch;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 reports HEADER_TYPE, but onCreateViewHolder ignores viewType and inflates the
        // contact layout for every type.
        if (position == 0) {
            return HEADER_TYPE;
        }
        return super.getItemViewType(position);
    }
    @Override
    public int getItemCount() {
        return mLists.size();
    }

    @Override
    public long getItemId(int i) {
        // Ids hold steady only while FriUserGson.hashCode gives the same value for the same
        // contact, and two contacts with equal hashes share an id.
        return mLists.get(i).hashCode();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_contacts_phone, parent, false);
        RecyclerView.ViewHolder viewHolder = new ContactViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final ContactViewHolder mHolder = (ContactViewHolder) holder;
        mHolder.tvName.setText(mLists.get(position).getName());
        String user_id=mLists.get(position).getUser_id();
        String nick_name=mLists.get(position).getNick_name();
        String friend_status=mLists.get(position).getFriend_status();

        // Every branch sets the remark, text, colour, background and listener of the state button,
        // so a recycled holder keeps nothing from its old row.
        if (TextUtils.isEmpty(user_id)){//未注册用户
            //未注册用户
            mHolder.tvRemark.setText(mContext.getString(R.string.friend_no_register));
            mHolder.tvState.setBackgroundResource(R.drawable.friends_shape_btn_black_stroke);
            mHolder.tvState.setText(mContext.getString(R.string.friend_invitation));
            mHolder.tvState.setTextColor(mContext.getResources().getColor(R.color.font_33));
            mHolder.tvState.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener captures the bind-time position and reads mLists when clicked,
                    // so it depends on the list and positions not changing before the tap.
                    sendRequest(mLists.get(position).getMobile_no(),"6");
                }
            });
        } else {//已注册用户
            // The inner check repeats the outer condition, so it always holds inside this branch.
            if (!TextUtils.isEmpty(friend_status)&&"1".equals(friend_status)){//已添加
                if ("1".equals(friend_status)) {
                    mHolder.tvRemark.setText("麻吉号:"+nick_name);
                    mHolder.tvState.setText(mContext.getString(R.string.friend_has_add));
                    mHolder.tvState.setTextColor(mContext.getResources().getColor(R.color.font_77));
                    // Resource 0 clears the button background, and a null listener stops an old
                    // invite or Match handler from firing on this recycled row.
                    mHolder.tvState.setBackgroundResource(0);
                    mHolder.tvState.setOnClickListener(null);
                }
            } else {//未添加
                //Match
                mHolder.tvRemark.setText("麻吉号:"+nick_name);
                mHolder.tvState.setBackgroundResource(R.drawable.friends_shape_btn_black);
                mHolder.tvState.setText("Match");
                mHolder.tvState.setTextColor(mContext.getResources().getColor(R.color.white));
                mHolder.tvState.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Channel "5" sends the registered user's id, while the invite path uses
                        // channel "6" with the mobile number.
                        sendRequest(mLists.get(position).getUser_id(),"5");
                    }
                });
            }

        }

        mHolder.mRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row click only writes a log entry with the position.
                Log.i(TAG, "contacts phone onClick: "+position);
            }
        });
    }

    /**
     * Channel picks the JSON key for data: "5" puts it under to_user_id, "6" under mobile_no, and
     * any other channel sends only the token and source_channel. A JSONException is printed, and
     * the request still goes out with whatever fields were added.
     */
    private void sendRequest(String data,final String channel){
        JSONObject json=new JSONObject();
        try {
            json.put("access_token", ApplicationSession.access_token);
            if ("5".equals(channel)){
                json.put("to_user_id",data);
            } else if ("6".equals(channel)){
                json.put("mobile_no",data);
            }
            json.put("source_channel",channel);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.i(TAG, "addFriend: source_channel="+channel+" "+data);
        // enqueue runs the call asynchronously; on Android, Retrofit delivers these callbacks on
        // the main thread, so showing toasts here is allowed.
        RetrofitUtils.getApiFri().addFriend(json.toString()).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                String jsonString=response.body();
                Log.i(TAG, "onResponse: "+jsonString);
                // Retrofit gives a null body for unsuccessful HTTP responses, and those are
                // reported like network failures.
                if (jsonString == null) {
                    UiUtils.showToast(mContext,mContext.getString(R.string.request_error));
                    return;
                }
                // Error number "0" is the only success case; other codes show no message.
                if ("0".equals(JsonUtils.parseJson(jsonString).getError_no())){
                    // Only the two known channels get a confirmation toast: "5" for a friend
                    // request, "6" for an invitation.
                    if ("5".equals(channel)) {
                        UiUtils.showToast(mContext,"好友申请已发送");
                    } else  if ("6".equals(channel)){
                        UiUtils.showToast(mContext,"好友邀请已发送");
                    }
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                UiUtils.showToast(mContext,mContext.getString(R.string.request_error));
            }
        });
    }



    public class ContactViewHolder extends RecyclerView.ViewHolder {
        ImageView ivPortrait;
        public RelativeLayout mRoot;
        public TextView tvName;
        public TextView tvRemark;
        public TextView tvState;

        public ContactViewHolder(View itemView) {
            super(itemView);
            ivPortrait = (ImageView) itemView.findViewById(R.id.item_contacts_phone_portrait);
            tvName = (TextView) itemView.findViewById(R.id.item_contacts_phone_name);
            tvRemark = (TextView) itemView.findViewById(R.id.item_contacts_phone_remark);
            tvState= (TextView) itemView.findViewById(R.id.item_contacts_phone_state);
            mRoot = (RelativeLayout) itemView.findViewById(R.id.item_contacts_phone_root);
        }
    }

    @Override
    public long getHeaderId(int position) {
        // The header id is the char code of the first sort letter, e.g. "W..." gives 87, so
        // neighbouring rows with the same letter share a header; sort letters must be non-empty.
        return mLists.get(position).getSortLetters().charAt(0);
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent, int position) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_contact_header, parent, false);
        return new RecyclerView.ViewHolder(view) {};
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
        TextView textView = (TextView) holder.itemView;
        String showValue = String.valueOf(mLists.get(position).getSortLetters().charAt(0));
        // Sort letters starting with "$" or "%" get fixed role titles in place of the raw symbol.
        if ("$".equals(showValue)) {
            textView.setText("群主");
        } else if ("%".equals(showValue)) {
            textView.setText("系统管理员");
        } else {
            textView.setText(showValue);
        }
    }

    /**
     * 根据分类的首字母的Char ascii值获取其第一次出现该首字母的位置
     */
    public int getPositionForSection(char section) {
        // Returns the plain list index of the first sort string whose upper-cased first char
        // equals section, or -1 if none matches.
        for (int i = 0; i < mLists.size(); i++) {
            String sortStr = mLists.get(i).getSortLetters();
            char firstChar = sortStr.toUpperCase().charAt(0);
            if (firstChar == section) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Log tag used by the bind and request logging above.
     */
    public static final String TAG="Contact";
}
