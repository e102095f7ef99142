/*
 * Adapter whose pages are the views that subclasses return from getView. Each view is added to the
 * container and removed from it again. Because every item reports POSITION_NONE,
 * notifyDataSetChanged makes the ViewPager destroy and recreate every page.
 */
package com.obleto.maji.widget.rollviewpager.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * 轮播页的适配器：每页由 getView 新建；数据变化后 notifyDataSetChanged 重建所有页
 */
public abstract class DynamicPagerAdapter extends PagerAdapter {

    /**
     * 第 position 页的视图
     */
    public abstract View getView(ViewGroup container, int position);

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = getView(container, position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the view itself as the key, so a page matches its key only when
        // they are the same object.
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
