/*
 * Feeds a ListView with rows built from string maps, each showing the text under "item_txt" and a
 * Picasso-loaded image from "item_img". Rows follow the view-holder pattern: the first use of a
 * row view inflates the layout and stores a HearsayModelCache in its tag, and recycled views read
 * that cache back instead of searching for their children again.
 */
package com.obleto.maji.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.obleto.maji.R;

import java.util.ArrayList;
import java.util.HashMap;

public class HearsayAdapter extends BaseAdapter {

    private Context context;
    /**
     * Each map is one row, read by the keys "item_txt" and "item_img".
     */
    private ArrayList<HashMap<String, String>> datas;

    public HearsayAdapter(Context context,
                        ArrayList<HashMap<String, String>> datas) {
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
        // Ids are just positions, so they are not stable across list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        HearsayModelCache model_cache;
        // convertView is null only when the ListView has no recycled view to offer, so only then
        // is a layout inflated and its cache attached.
        if (convertView == null) {
            model_cache = new HearsayModelCache();
            convertView = View.inflate(context, R.layout.hearsay_item, null);
            model_cache.hearsay_item = (TextView) convertView
                    .findViewById(R.id.hearsay_item);
            model_cache.img=(ImageView)convertView.findViewById(R.id.img);
            convertView.setTag(model_cache);
        } else {
            model_cache=(HearsayModelCache)convertView.getTag();
        }

        HashMap<String, String> map = datas.get(position);
        model_cache.hearsay_item.setText(map.get("item_txt"));
        // A row map without an "item_img" entry shows no picture.
        Uri uri = map.get("item_img") == null ? null : Uri.parse(map.get("item_img"));
        // Going through Picasso even for a null uri cancels any load still pending from the view's
        // previous row, so that image cannot arrive late on this row.
        Picasso.with(context).load(uri).into(model_cache.img);
        return convertView;
    }

    /**
     * Holds the two child views of one row, stored in the row view's tag.
     */
    private class HearsayModelCache {
        private TextView hearsay_item;
        private ImageView img;
    }
}
