/*
 * Binds one user-area record into the item_userinfo_area row, showing only the area's name in the
 * name text view.
 */
package com.obleto.maji.adapter;

import android.view.ViewGroup;
import android.widget.TextView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.obleto.maji.R;
import com.obleto.maji.model.my.UserAreaModel;

public class AreaVH extends BaseViewHolder<UserAreaModel> {
    private TextView areaname;
    private TextView areacurr;
    public AreaVH(ViewGroup parent) {
        super(parent, R.layout.item_userinfo_area);
        areaname = $(R.id.tv_area_name);
        areacurr = $(R.id.tv_area_current);
    }
    @Override
    public void setData(UserAreaModel data) {
        areaname.setText(data.getName());
    }
}
