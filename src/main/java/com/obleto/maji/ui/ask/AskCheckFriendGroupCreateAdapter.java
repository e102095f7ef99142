/*
 * Binds friends to selectable rows showing a portrait, a name and a check icon, and supplies
 * sticky section headers grouped by each friend's sort letter. Check state is read from and
 * written to the map in AskCheckFriendGroupModelAdapter, keyed by user id, so it follows a friend
 * across list swaps. A tap toggles a friend between unchecked and checked. While a search is
 * showing, a tap also calls back into AskCheckFriendActivity to restore the full list, so the
 * context passed in must be that activity.
 */
package com.obleto.maji.ui.ask;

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
import com.obleto.maji.tools.GlideUtils;
import com.obleto.maji.widget.contacts.expandRecyclerviewadapter.StickyRecyclerHeadersAdapter;

import java.util.List;

public class AskCheckFriendGroupCreateAdapter extends AskCheckFriendGroupModelAdapter implements StickyRecyclerHeadersAdapter<RecyclerView.ViewHolder> {

    private List<String> tokens;
    private List<String> userId;
    private final AskCheckFriendActivity mActivity;

    private Context mContext;
    public static final String TAG = "Contact";
    public final static int HEADER_TYPE = 1;

    public AskCheckFriendGroupCreateAdapter(Context ct, List<Friends> mLists) {
        super(mLists);
        mContext = ct;
        // Any other Context type makes this cast throw ClassCastException.
        this.mActivity = (AskCheckFriendActivity)ct;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_group_create, parent, false);
        return new ContactViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder1, final int position) {
        final ContactViewHolder holder = (ContactViewHolder)holder1;
        holder.tvName.setText(getItem(position).getRename());
        GlideUtils.dispalyImg(mContext, getItem(position).getPortrait(), holder.ivPortrait);
        // The icon is set from the map on every bind, so a recycled view never keeps another
        // friend's check mark.
        setChecked(holder.ivCheck, getCheckeMap(getItem(position).getUserid()));

        holder.mRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The friend is looked up by the position captured when the row was bound.
                String userid = getItem(position).getUserid();
                int status = getCheckeMap(userid);
                // Friends marked hasChecked ignore taps. Otherwise 0 becomes 1 and 1 becomes 0, in
                // both the map and the icon.
                if (status != hasChecked) {
                    setCheckedMap(userid, status == unChecked ? checked : unChecked);
                    setChecked(holder.ivCheck, status == unChecked ? checked : unChecked);
                    // After each pick made during a search, the search is cleared and the full
                    // letter-grouped list comes back.
                    if (getIsSearch()) {
                        mActivity.recoverList();
                    }
                }
            }
        });
    }

    /**
     * A status outside the three known values leaves the icon unchanged.
     */
    private void setChecked(ImageView ivCheck, int status) {
        switch (status) {
            case unChecked:
                ivCheck.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.uncheck));
                break;
            case checked:
                ivCheck.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.checked));
                break;
            case hasChecked:
                ivCheck.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.hascheck));
                break;
        }
    }

    @Override
    public long getHeaderId(int position) {
        // The header id is the character code of the sort letter, so all consecutive "A" friends
        // share id 65 and one header, while "#" gives 35.
        return getItem(position).getSortLetters().charAt(0);
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent, int position) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_contact_header, parent, false);
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
        getItem(position).getSortLetters();
        TextView textView = (TextView) holder.itemView;
        String showValue = String.valueOf(getItem(position).getSortLetters().charAt(0));
        textView.setText(showValue);
    }

    public class ContactViewHolder extends RecyclerView.ViewHolder {
        ImageView ivPortrait;
        ImageView ivCheck;
        public TextView tvName;
        public RelativeLayout mRoot;

        public ContactViewHolder(View itemView) {
            super(itemView);
            ivPortrait = (ImageView) itemView.findViewById(R.id.item_group_create_portrait);
            ivCheck = (ImageView) itemView.findViewById(R.id.item_group_create_check);
            tvName = (TextView) itemView.findViewById(R.id.item_group_create_name);
            mRoot = (RelativeLayout) itemView.findViewById(R.id.item_group_create_root);
        }
    }

    /**
     * Returns the index of the first friend whose upper-cased sort letter equals section, or -1
     * when none does. With the list sorted by letter, that index is the start of the section.
     */
    public int getPositionForSection(char section) {

        for (int i = 0; i < getItemCount(); i++) {
            String sortStr = getItem(i).getSortLetters();
            char firstChar = sortStr.toUpperCase().charAt(0);

            if (firstChar == section) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 reports HEADER_TYPE, but onCreateViewHolder ignores viewType, so that row
        // uses the same friend layout as the rest.
        return position == 0 ? HEADER_TYPE : super.getItemViewType(position);
    }
}
