/*
 * Supplies banner pages to DynamicPagerAdapter. Each page is a new full-size ImageView loaded from
 * a DiscoverBannerModel, and tapping it opens DiscoverADDetailActivity with the banner's link.
 * getCount reports the list size, and pages are built on demand from the same list the caller
 * passed in.
 */
package com.obleto.maji.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.obleto.maji.model.discover.DiscoverBannerModel;
import com.obleto.maji.tools.PacssoUtils;
import com.obleto.maji.ui.discover.DiscoverADDetailActivity;
import com.obleto.maji.widget.rollviewpager.adapter.DynamicPagerAdapter;

import java.util.List;

public class RollPagerViewAdapter extends DynamicPagerAdapter {

    private List<DiscoverBannerModel> mList;
    private Context mContext;

    public RollPagerViewAdapter(Context context, List<DiscoverBannerModel> list){
        this.mContext=context;
        this.mList=list;
    }

    @Override
    public View getView(ViewGroup container, final int position) {
        ImageView view = new ImageView(container.getContext());
        // The image comes from getmBannerContent through PacssoUtils.loadImg; CENTER_CROP makes
        // the picture fill the page.
        PacssoUtils.loadImg(mContext,mList.get(position).getmBannerContent(), view);
        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The link is read from the list at tap time, so it reflects whatever entry sits
                // at that index when tapped; it travels under the extra key "article_Url".
                String mUrl = mList.get(position).getmBannerUrl();
                Intent call = new Intent(mContext, DiscoverADDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("article_Url", mUrl);
                call.putExtras(bundle);
                mContext.startActivity(call);
            }
        });
        return view;
    }


    @Override
    public int getCount() {
        return mList.size();
    }
}
