/*
 * Recycler adapter for picking one friend, with sticky letter headers. Each row shows the portrait
 * and rename. A tap reports that row's Friends together with the intention from the
 * FriendsSelectorModel given at construction. Rows whose sort letters share a first character
 * share a header, and getPositionForSection lets a letter index jump to a group.
 */
package com.obleto.maji.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obleto.maji.R;
import com.obleto.maji.db.friends.Friends;
import com.obleto.maji.model.FriendsSelectorModel;
import com.obleto.maji.tools.GlideUtils;
import com.obleto.maji.widget.contacts.expandRecyclerviewadapter.StickyRecyclerHeadersAdapter;

import java.util.List;

/**
 * 选择好友（分享股票、转发、推荐名片）：按首字母分组，点选一个好友后交给 OnAdapterListener，
 * 同时带上本次选择的用途（FriendsSelectorModel 的 intention）
 */
public class FriendsSelectorAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements StickyRecyclerHeadersAdapter<RecyclerView.ViewHolder> {

    public interface OnAdapterListener {
        /**
         * from is fsModel.getIntention(), the same value for every tap on one adapter.
         */
        void onAdapter(int from, Friends friends);
    }

    private final Context mContext;
    private List<Friends> mLists;
    private final FriendsSelectorModel fsModel;
    private OnAdapterListener listener;

    public FriendsSelectorAdapter(Context context, List<Friends> lists, FriendsSelectorModel fsModel) {
        mContext = context;
        mLists = lists;
        this.fsModel = fsModel;
    }

    public void setOnAdapterListener(OnAdapterListener listener) {
        this.listener = listener;
    }

    public void setData(List<Friends> lists) {
        // Swaps the list reference without notifying, so the caller must call notifyDataSetChanged
        // afterwards.
        mLists = lists;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_friends_selector, parent, false);
        return new SelectorHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        SelectorHolder mHolder = (SelectorHolder) holder;
        final Friends friends = mLists.get(position);
        GlideUtils.dispalyImg(mContext, friends.getPortrait(), mHolder.ivPortrait);
        mHolder.tvName.setText(friends.getRename());
        // A new listener is set on every bind and captures this row's friend, so a recycled row
        // never reports the friend it showed before.
        mHolder.rlRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps made before setOnAdapterListener are dropped.
                if (listener != null) {
                    listener.onAdapter(fsModel.getIntention(), friends);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mLists.size();
    }

    @Override
    public long getHeaderId(int position) {
        // The header id is the char code of the first sort letter; for example 'A' gives 65. An
        // empty sort-letters string throws.
        return mLists.get(position).getSortLetters().charAt(0);
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent, int position) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_contact_header, parent, false);
        // No holder subclass is needed, because onBindHeaderViewHolder uses itemView itself as the
        // TextView.
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((TextView) holder.itemView).setText(String.valueOf(mLists.get(position).getSortLetters().charAt(0)));
    }

    /**
     * 某个首字母第一次出现的位置，没有时为 -1
     */
    public int getPositionForSection(char section) {
        for (int i = 0; i < mLists.size(); i++) {
            // Compares the upper-cased first letter, so a friend sorted under 'b' is found for
            // section 'B'. A lower-case section letter never matches.
            if (mLists.get(i).getSortLetters().toUpperCase().charAt(0) == section) {
                return i;
            }
        }
        // Callers must check for -1 before scrolling.
        return -1;
    }

    class SelectorHolder extends RecyclerView.ViewHolder {
        ImageView ivPortrait;
        TextView tvName;
        RelativeLayout rlRoot;

        SelectorHolder(View itemView) {
            super(itemView);
            ivPortrait = (ImageView) itemView.findViewById(R.id.item_friends_selector_portrait);
            tvName = (TextView) itemView.findViewById(R.id.item_friends_selector_name);
            rlRoot = (RelativeLayout) itemView.findViewById(R.id.item_friends_selector_root);
        }
    }
}
