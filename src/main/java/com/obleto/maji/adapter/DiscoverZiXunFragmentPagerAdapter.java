/*
 * Pager adapter serving ready-made channel fragments, with titles from a parallel list. Position i
 * in both lists must describe the same page, and the title list must be at least as long as the
 * fragment list.
 */
package com.obleto.maji.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.obleto.maji.widget.DiscoverScrollAbleFragment;

import java.util.List;

/**
 * 资讯订阅页：每个频道组一页频道列表，标题为组名
 */
public class DiscoverZiXunFragmentPagerAdapter extends FragmentPagerAdapter {
    private List<DiscoverScrollAbleFragment> mFragments;
    private List<String> mTitles;

    public DiscoverZiXunFragmentPagerAdapter(FragmentManager fm, List<DiscoverScrollAbleFragment> fragments, List<String> titles) {
        super(fm);
        mFragments = fragments;
        mTitles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        // The page count follows the fragment list only.
        return mFragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mTitles.get(position);
    }
}
