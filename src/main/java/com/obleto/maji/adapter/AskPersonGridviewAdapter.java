/*
 * Feeds a grid of people chosen to receive a question, one icon-and-name cell per Friends entry.
 * getView reuses cells through a tag-held view cache, then fills in the id, name and a
 * circle-cropped portrait loaded by Glide. A row whose user id equals a fixed sentinel instead
 * shows a bundled add-friend icon and no name. The adapter keeps the caller's list by reference,
 * so the close handler's removals show up both in getDatas and in the caller's own list.
 */
package com.obleto.maji.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.squareup.picasso.Picasso;
import com.obleto.maji.R;
import com.obleto.maji.db.friends.Friends;
import com.obleto.maji.tools.picasso.GlideCircleTransform;

import java.util.ArrayList;

/**
 * 提问人显示控件栅格  adapter
 */
public class AskPersonGridviewAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<Friends> datas;

    /**
     * The list is stored, not copied, so later changes the caller makes to it appear in the grid
     * after notifyDataSetChanged.
     */
    public AskPersonGridviewAdapter(Context context, ArrayList<Friends> datas) {
        this.context = context;
        this.datas = datas;
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AskPersonCache askPersonCache;
        // A null convertView means no cell can be recycled, so the layout is inflated and its
        // child views are cached in the tag; recycled cells read the cache back and skip
        // findViewById.
        if (convertView == null) {
            askPersonCache = new AskPersonCache();
            convertView = View.inflate(context, R.layout.ask_person_icon_item, null);
            askPersonCache.person_icon = (ImageView) convertView.findViewById(R.id.person_icon);
            askPersonCache.person_close = (ImageView) convertView.findViewById(R.id.person_close);
            askPersonCache.person_name = (TextView) convertView.findViewById(R.id.person_name);
            askPersonCache.person_id = (TextView) convertView.findViewById(R.id.person_id);
            convertView.setTag(askPersonCache);
        } else {
            askPersonCache = (AskPersonCache) convertView.getTag();
        }
        final Friends item = datas.get(position);
        String iconPath = item.getPortrait();
        String personName = item.getUsername();
        String userId = item.getUserid();
        // The id text is set on every bind, so a recycled cell never shows the previous row's id.
        askPersonCache.person_id.setText(userId);
        // Only this exact id string takes the fixed-icon branch, and its name is cleared so a
        // recycled cell cannot keep an old name.
        if ("-100878".equals(userId)) {
            Picasso.with(context)
                    .load(R.mipmap.ask_add_friend_icon)
                    .into(askPersonCache.person_icon);
            askPersonCache.person_name.setText("");
        } else {
            askPersonCache.person_name.setText(personName);
            Uri uri=Uri.parse(iconPath);
            Glide.with(context).load(uri).transform(new GlideCircleTransform(context)).into(askPersonCache.person_icon);

        }
        // The close button is hidden, yet its listener is still attached; it removes this row's
        // Friends object from the shared list by equals and redraws the grid.
        askPersonCache.person_close.setVisibility(View.GONE);
        askPersonCache.person_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                datas.remove(item);
                notifyDataSetChanged();
            }
        });
        return convertView;
    }

    /**
     * Returns the same live list, including any removals made through the close button.
     */
    public ArrayList<Friends> getDatas() {
        return datas;
    }

    /**
     * Per-cell view cache kept in the convertView tag.
     */
    private class AskPersonCache {
        private ImageView person_icon, person_close;
        private TextView person_name, person_id;
    }
}
