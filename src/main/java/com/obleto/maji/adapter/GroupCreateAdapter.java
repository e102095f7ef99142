/*
 * Shows a selectable member list for creating or extending a group. The list has sticky letter
 * headers taken from each entry's sort letters. Row data and the per-user check state come from
 * the GroupModelAdapter base class, looked up by user id. A tap toggles that state between 0 and 1
 * and redraws the row's check icon. State 2 has its own icon and ignores taps.
 * getPositionForSection lets an index bar jump to the first row under a letter.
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
import com.obleto.maji.tools.GlideUtils;
import com.obleto.maji.ui.friends.GroupCreateActivity;
import com.obleto.maji.widget.contacts.expandRecyclerviewadapter.StickyRecyclerHeadersAdapter;

import java.util.List;

public class GroupCreateAdapter extends GroupModelAdapter implements StickyRecyclerHeadersAdapter<RecyclerView.ViewHolder> {

    public static final String TAG = "Contact";
    public static final int HEADER_TYPE = 1;
    private List<String> userId;
    private List<String> tokens;
    private Context mContext;
    /**
     * The constructor casts the context to this activity, so the adapter can only be built from a
     * GroupCreateActivity. Any other context throws ClassCastException.
     */
    private final GroupCreateActivity mActivity;

    public GroupCreateAdapter(Context ct, List<Friends> mLists) {
        super(mLists);
        mContext = ct;
        mActivity = (GroupCreateActivity) ct;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        final ContactViewHolder holder = (ContactViewHolder) viewHolder;
        holder.tvName.setText(getItem(position).getRename());
        GlideUtils.dispalyImg(mContext, getItem(position).getPortrait(), holder.ivPortrait);
        // The icon is drawn from the stored state by user id, not by position, so the mark stays
        // with the user when the visible list changes, for example during a search.
        setChecked(holder.ivCheck, getCheckeMap(getItem(position).getUserid()));

        holder.mRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String userid = getItem(position).getUserid();
                int flag = getCheckeMap(userid);
                // State 2 is locked, and taps on such rows change nothing.
                if (flag != 2) {
                    // Flips 0 to 1 and 1 to 0. The same flipped value is stored and drawn, so the
                    // icon matches the map.
                    int f = flag == 0 ? 1 : 0;
                    setCheckedMap(userid, f);
                    setChecked(holder.ivCheck, flag == 0 ? 1 : 0);

                    // While a search is active, the tap also calls the activity's recoverList
                    // after the state is stored.
                    if (getIsSearch()) {
                        mActivity.recoverList();
                    }
                }
            }
        });
    }

    /**
     * Maps state 0, 1 and 2 to their three icons. Any other value leaves the current image
     * unchanged.
     */
    private void setChecked(ImageView ivCheck, int flag) {
        switch (flag) {
            case 0:
                ivCheck.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.uncheck));
                break;
            case 1:
                ivCheck.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.checked));
                break;
            case 2:
                ivCheck.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.hascheck));
                break;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 reports HEADER_TYPE and the rest defer to the base class. onCreateViewHolder
        // ignores the type, so every row still gets the same layout.
        return position == 0 ? HEADER_TYPE : super.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_group_create, parent, false);
        return new ContactViewHolder(view);
    }

    @Override
    public long getHeaderId(int position) {
        // The header id is the char code of the first sort letter, so rows sharing a first letter
        // share one sticky header. For example "A…" gives 65. Sort letters must be non-empty, or
        // charAt(0) throws.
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
        String code = getItem(position).getSortLetters();

        ((TextView) holder.itemView).setText(String.valueOf(getItem(position).getSortLetters().charAt(0)));
    }

    /**
     * Scans from the top and upper-cases each entry's sort letters before comparing. It returns
     * the first matching index, or -1 when no entry starts with that letter.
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

    public class ContactViewHolder extends RecyclerView.ViewHolder {
        ImageView ivPortrait, ivCheck;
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
}
