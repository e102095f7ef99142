/*
 * Shows the friend list in a RecyclerView with sticky alphabet headers. Position 0 is a fixed
 * header row with search, new-match and group entries, and its hint icon follows the "unread" flag
 * in FriendsModel's shared preferences. Every other position shows a contact read through the base
 * adapter's getItem. Sticky header ids come from the first sort letter, so adjacent contacts with
 * the same letter share a header. getPositionForSection scans the list kept in the constructor to
 * find where a letter's section starts.
 */
package com.obleto.maji.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obleto.maji.R;
import com.obleto.maji.db.friends.Friends;
import com.obleto.maji.rong.FriendsModel;
import com.obleto.maji.tools.GlideUtils;
import com.obleto.maji.ui.friends.FriendsSearchActivity;
import com.obleto.maji.ui.friends.GroupListActivity;
import com.obleto.maji.ui.friends.MatchNewGotActivity;
import com.obleto.maji.ui.market.Trends.MarketTrendsActivity;
import com.obleto.maji.widget.contacts.SwipeItemLayout;
import com.obleto.maji.widget.contacts.expandRecyclerviewadapter.StickyRecyclerHeadersAdapter;

import java.util.List;

public class ContactsAdapter extends ContactsBaseAdapter<Friends>
        implements StickyRecyclerHeadersAdapter<RecyclerView.ViewHolder>,View.OnClickListener {
    public static final String TAG="Contact";
    private Context mContext;
    private List<Friends> mLists;
    public static final int HEADER_TYPE = 1;
    /**
     * The same list goes to the base adapter through addAll and is also kept in mLists, which is
     * only read by getPositionForSection.
     */
    public ContactsAdapter(Context ct, List<Friends> lists) {
        mLists = lists;
        mContext = ct;
        addAll(mLists);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {


        // Position 0 is always the header row; onCreateViewHolder gives it a HeaderHolder, so the
        // cast here matches getItemViewType.
        if ( position== 0) {
            final HeaderHolder mHeadHolder = (HeaderHolder) holder;

            // The hint icon is shown only when the "unread" preference is true; a missing key
            // counts as false.
            boolean isNew= FriendsModel.getInstance().getSharedPreferences().getBoolean("unread",false);
            if (isNew){
                mHeadHolder.ivHint.setVisibility(View.VISIBLE);
            }else {
                mHeadHolder.ivHint.setVisibility(View.GONE);
            }

            mHeadHolder.ivSearch.setFocusable(true);
            mHeadHolder.ivSearch.setOnClickListener(this);
            mHeadHolder.rlNew.setOnClickListener(this);
            mHeadHolder.rlGroup.setOnClickListener(this);

        } else {
            ContactViewHolder mHolder = (ContactViewHolder) holder;
            GlideUtils.dispalyImg(mContext,getItem(position).getPortrait(),mHolder.ivPortrait);
            mHolder.mName.setText(getItem(position).getRename());

            // The subscribe flag is a boxed Boolean, so null is checked first and treated the same
            // as false, hiding the label.
            Boolean isSubscribe=getItem(position).getIsSubscribe();
            if (isSubscribe!=null){
                if (isSubscribe){
                    mHolder.tvSubscribe.setVisibility(View.VISIBLE);
                } else {
                    mHolder.tvSubscribe.setVisibility(View.GONE);
                }
            }else {
                mHolder.tvSubscribe.setVisibility(View.GONE);
            }


            // Swiping is turned off for every contact row, so the delete view bound in
            // ContactViewHolder is never revealed by a swipe.
            mHolder.mRoot.setSwipeAble(false);
            mHolder.mRoot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping a contact opens MarketTrendsActivity for that user and marks the
                    // profile as someone else's through the "other" type extra.
                    Intent i=new Intent(mContext, MarketTrendsActivity.class);
                    i.putExtra("user_Id",getItem(position).getUserid());//user_id
                    i.putExtra("user_type","other");
                    mContext.startActivity(i);
                }
            });
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The header row gets its own type; every other position uses the base adapter's type,
        // which onCreateViewHolder maps to the contact layout.
        if (position == 0) {
            return HEADER_TYPE;
        }
        return super.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        RecyclerView.ViewHolder viewHolder ;
        if (viewType == HEADER_TYPE) {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_friend_header, parent, false);
            viewHolder = new HeaderHolder(view);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_contacts, parent, false);
            viewHolder = new ContactViewHolder(view);
        }

        return viewHolder;
    }

    public void closeOpenedSwipeItemLayoutWithAnim() {

    }

    @Override
    public long getHeaderId(int position) {
        // Position 0 gets header id 0; any other row gets the char code of its first sort letter,
        // e.g. "B..." gives 66, so a run of B contacts shares one sticky header. Sort letters must
        // be non-empty, or charAt(0) throws.
        return position == 0 ? 0 : getItem(position).getSortLetters().charAt(0);
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent, int position) {
        RecyclerView.ViewHolder viewHolder;
        // The top row gets an empty plain View as its sticky header, so no letter bar appears
        // above the fixed header row.
        if (position == 0) {
            viewHolder = new RecyclerView.ViewHolder(new View(mContext)) {
            };
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_contact_header, parent, false);
            viewHolder = new RecyclerView.ViewHolder(view) {};
        }
        return viewHolder;
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (position != 0) {
            TextView textView = (TextView) holder.itemView;
            String showValue = String.valueOf(getItem(position).getSortLetters().charAt(0));
            // The contact whose user id is "1" gets the label "官方好友" instead of its letter.
            if ("1".equals(getItem(position).getUserid())) {
                showValue = "官方好友";
            }
            textView.setText(showValue);
        }
    }

    /**
     * 根据分类的首字母的Char ascii值获取其第一次出现该首字母的位置
     */
    public int getPositionForSection(char section) {
        // '#' maps to mLists.size(), one past the last list index. Any other section returns the
        // first matching index plus one; e.g. a match at index 2 returns 3. It returns -1 when no
        // sort string starts with the letter, and the comparison upper-cases the sort string but
        // not the section.
        if (section == '#') {
            return mLists.size();
        } else {
            for (int i = 0; i < mLists.size(); i++) {
                String sortStr = mLists.get(i).getSortLetters();
                char firstChar = sortStr.toUpperCase().charAt(0);
                if (firstChar == section) {
                    return i +1;
                }
            }
            return -1;
        }
    }

    public class ContactViewHolder extends RecyclerView.ViewHolder {
        ImageView ivPortrait;
        public TextView mName;
        public TextView mDelete;
        public SwipeItemLayout mRoot;
        public TextView tvSubscribe;

        public ContactViewHolder(View itemView) {
            super(itemView);
            ivPortrait = (ImageView) itemView.findViewById(R.id.item_contact_portrait);
            mName = (TextView) itemView.findViewById(R.id.item_contact_name);
            tvSubscribe= (TextView) itemView.findViewById(R.id.item_contact_subscribe);

            mRoot = (SwipeItemLayout) itemView.findViewById(R.id.item_contact_swipe_root);
            mDelete = (TextView) itemView.findViewById(R.id.item_contact_delete);

        }
    }

    public class HeaderHolder extends RecyclerView.ViewHolder {
        ImageView ivSearch;
        RelativeLayout rlNew;
        ImageView ivHint;
        RelativeLayout rlGroup;

        public HeaderHolder(View itemView) {
            super(itemView);
            ivSearch = (ImageView) itemView.findViewById(R.id.iv_friend_search);
            rlNew = (RelativeLayout) itemView.findViewById(R.id.item_friend_header_new);
            ivHint = (ImageView) itemView.findViewById(R.id.item_friend_header_hint);
            rlGroup = (RelativeLayout) itemView.findViewById(R.id.item_friend_header_group);
        }
    }

    @Override
    public void onClick(View v) {
        Intent iT=null;
        // Each of the three header views shares this listener, and the clicked view's id chooses
        // the activity to start.
        switch (v.getId()){
            case R.id.iv_friend_search:
                iT=new Intent(mContext,FriendsSearchActivity.class);
                break;
            case R.id.item_friend_header_new:
                iT=new Intent(mContext,MatchNewGotActivity.class);
                break;
            case R.id.item_friend_header_group:
                iT=new Intent(mContext,GroupListActivity.class);
                break;
        }
        mContext.startActivity(iT);
    }
}
