/*
 * Shows a list of DiscoverShareModel entries as rows with a name, reusing inflated row views
 * through a ViewHolder kept in each view's tag. The list is stored by reference from the
 * constructor, and getItem returns the model at a position.
 */
package com.obleto.maji.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obleto.maji.R;
import com.obleto.maji.model.discover.DiscoverShareModel;

import java.util.ArrayList;
import java.util.List;

public class DiscoverShareTujingAdapter extends BaseAdapter {

    private Context mContext;

    private List<DiscoverShareModel> mShareTujingList = new ArrayList<>();

    public DiscoverShareTujingAdapter(Context context, List<DiscoverShareModel> list) {
        mShareTujingList = list;
        mContext = context;
    }

    @Override
    public int getCount() {
        return mShareTujingList.size();
    }

    @Override
    public Object getItem(int position) {
        return mShareTujingList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids do not tell rows apart.
        return 0;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;

        // Inflation and the two view lookups happen only when no recycled view is passed in.
        if (convertView == null) {
            viewHolder = new ViewHolder();

            convertView = LayoutInflater.from(mContext).inflate(R.layout.discover_item_sharetujing_layout, null);
            viewHolder.shareName = (TextView) convertView.findViewById(R.id.tv_sharetujing_name);
            viewHolder.shareImg = (ImageView) convertView.findViewById(R.id.iv_sharetujing_tubiao);

            convertView.setTag(viewHolder);

        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Only the name text is set from the model on each bind.
        viewHolder.shareName.setText(mShareTujingList.get(position).getmName());

        return convertView;
    }

    /**
     * Holds the name and icon views of one inflated row.
     */
    public final class ViewHolder {
        private TextView shareName;
        private ImageView shareImg;
    }
}
