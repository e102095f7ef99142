/*
 * List adapter over maps of row data. Each recycled view caches its image and text views in an
 * UnlookCache tag. Values become text through String.valueOf. Picasso loads the portrait cropped
 * to a circle, showing the default head icon while loading and on failure. A tap passes the row's
 * name back to the hosting UnLookActivity.
 */
package com.obleto.maji.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obleto.maji.R;
import com.obleto.maji.tools.picasso.CircleTransform;
import com.obleto.maji.ui.set.UnLookActivity;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.List;

/**
 * 不允许看我的人列表：每行显示头像（item_img，图片地址）、名字（item_name）和备注（item_provacy），
 * 点击一行时回调 UnLookActivity.setItemClick
 */
public class UnlookAdapter extends BaseAdapter {
    private Context context;
    private List<HashMap<String, Object>> datas;

    public UnlookAdapter(Context context, List<HashMap<String, Object>> datas) {
        this.context = context;
        this.datas = datas;
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int i) {
        return datas.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        UnlookCache cache;
        if (view == null) {
            cache = new UnlookCache();
            view = View.inflate(context, R.layout.unlook_item, null);
            cache.img = (ImageView) view.findViewById(R.id.unlook_item_img);
            cache.name = (TextView) view.findViewById(R.id.unlook_item_name);
            cache.provacy = (TextView) view.findViewById(R.id.unlook_item_provacy);
            view.setTag(cache);
        } else {
            cache = (UnlookCache) view.getTag();
        }
        HashMap<String, Object> data = datas.get(i);
        // String.valueOf turns a missing key into the text "null", which a tap would then report
        // as the name.
        final String name = String.valueOf(data.get("item_name"));
        cache.name.setText(name);
        cache.provacy.setText(String.valueOf(data.get("item_provacy")));
        // Picasso cancels any earlier load into the same ImageView, so a recycled row shows the
        // placeholder, not the previous row's portrait.
        Picasso.with(context).load(String.valueOf(data.get("item_img"))).transform(new CircleTransform())
                .placeholder(R.mipmap.user_head_icon).error(R.mipmap.user_head_icon).into(cache.img);
        // Replaced on every bind so that the captured name matches the row now shown.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Under any other host context the tap does nothing.
                if (context instanceof UnLookActivity) {
                    ((UnLookActivity) context).setItemClick(name);
                }
            }
        });
        return view;
    }

    private class UnlookCache {
        private ImageView img;
        private TextView name;
        private TextView provacy;
    }
}
