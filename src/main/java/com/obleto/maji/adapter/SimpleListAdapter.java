/*
 * Binds a list of string-keyed maps to rows of simple_list_item, one map per row. Each row shows
 * the item_txt value as text and, when item_img is present, uses that value as a drawable resource
 * id for the row image; row views are reused through a holder kept in the view tag.
 */
package com.obleto.maji.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obleto.maji.R;

import java.util.HashMap;
import java.util.List;

public class SimpleListAdapter extends BaseAdapter {
    private Context context;
    private List<HashMap<String, Object>> datas;

    public SimpleListAdapter(Context context, List<HashMap<String, Object>> datas) {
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
        // The position doubles as the id, so ids follow list order rather than the identity of an
        // entry.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        SimpleCache cache;
        // A new row is inflated and its two child views are looked up once; a recycled row gets
        // its holder back from the tag and skips findViewById.
        if (view == null) {
            cache = new SimpleCache();
            view = View.inflate(context, R.layout.simple_list_item, null);
            cache.text = (TextView) view.findViewById(R.id.text);
            cache.img = (ImageView) view.findViewById(R.id.img);
            view.setTag(cache);
        } else {
            cache = (SimpleCache) view.getTag();
        }
        HashMap<String, Object> data = datas.get(i);

        // String concatenation turns a missing item_txt into the text "null" rather than throwing.
        cache.text.setText("" + data.get("item_txt"));

        // A missing key is read as an empty value here, so no drawable is set for that row.
        String item_img = data.get("item_img") == null ? "" : "" + data.get("item_img");
        if (item_img != null && !"".equals(item_img)) {
            // The value is parsed as a decimal integer resource id, so a non-numeric item_img
            // throws NumberFormatException out of getView.
            cache.img.setBackgroundDrawable(context.getResources().getDrawable(Integer.parseInt("" + data.get("item_img"))));
        }
        return view;
    }

    private class SimpleCache {
        private TextView text;
        private ImageView img;
    }
}
