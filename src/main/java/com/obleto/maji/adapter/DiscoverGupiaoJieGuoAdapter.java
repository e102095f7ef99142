/*
 * Feeds a list view with one row per DiscoverXiangTongGuPiaoModel, showing an avatar, a name and a
 * sex icon. getView inflates the row layout only when the list view passes no recycled view. It
 * caches the three child views in a ViewHolder kept as the row's tag, then fills them from the
 * model at that position. The list is kept by reference, so changes the caller makes to it show
 * once the list view redraws.
 */
package com.obleto.maji.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obleto.maji.R;
import com.obleto.maji.model.discover.DiscoverXiangTongGuPiaoModel;
import com.obleto.maji.tools.PacssoUtils;

import java.util.ArrayList;
import java.util.List;

public class DiscoverGupiaoJieGuoAdapter extends BaseAdapter {

    private Context mContext;

    private List<DiscoverXiangTongGuPiaoModel> mGuPiaoHaoYouList = new ArrayList<>();

    /**
     * The empty ArrayList from the field initializer is replaced by the caller's list, so a null
     * list makes getCount throw.
     */
    public DiscoverGupiaoJieGuoAdapter(Context context, List<DiscoverXiangTongGuPiaoModel> list) {
        mGuPiaoHaoYouList = list;
        mContext = context;
    }

    @Override
    public int getCount() {
        return mGuPiaoHaoYouList.size();
    }

    @Override
    public Object getItem(int position) {
        return mGuPiaoHaoYouList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the row id, so ids follow list order rather than item identity.
        return position;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;
        DiscoverXiangTongGuPiaoModel model = mGuPiaoHaoYouList.get(position);

        // A recycled view already carries its ViewHolder as tag, so findViewById runs only once
        // per inflated row.
        if (convertView == null) {
            viewHolder = new ViewHolder();

            convertView = LayoutInflater.from(mContext).inflate(R.layout
                    .discover_item_xiangtonggupiaohaoyou_layout, null);
            viewHolder.haoyouTouxiang = (ImageView) convertView.findViewById(R.id
                    .iv_discover_xiangtonggupiao_touxiang);
            viewHolder.haoyouName = (TextView) convertView.findViewById(R.id.tv_haoyouname);
            viewHolder.haoyouXingBie = (ImageView) convertView.findViewById(R.id.iv_haoyousex);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // The image URL is parsed into a Uri and handed with the row's avatar view to
        // PacssoUtils.loadImg.
        Uri uri = Uri.parse(model.getmImgUrl());
        PacssoUtils.loadImg(mContext, uri, viewHolder.haoyouTouxiang);

        viewHolder.haoyouName.setText(model.getmName());

        // Only the exact string "1" selects the boy icon; any other value, null included, selects
        // the girl icon, because the literal is the receiver of equals.
        if ("1".equals(model.getmSex())) {
            viewHolder.haoyouXingBie.setBackgroundResource(R.mipmap.discover_haoyousex_boy);
        } else {
            viewHolder.haoyouXingBie.setBackgroundResource(R.mipmap.discover_haoyousex_girl);
        }

        return convertView;
    }

    /**
     * Holds the three child views of one inflated row so rebinding skips the lookups.
     */
    public final class ViewHolder {
        private ImageView haoyouTouxiang;
        private TextView haoyouName;
        private ImageView haoyouXingBie;
    }
}
