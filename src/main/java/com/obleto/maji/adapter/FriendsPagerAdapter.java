/*
 * Pager adapter that hands out the given fragments in list order.
 */
package com.obleto.maji.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 好友页的两个标签页：会话列表和联系人
 */
public class FriendsPagerAdapter extends FragmentPagerAdapter {

    private final List<Fragment> mData;

    public FriendsPagerAdapter(FragmentManager fm, List<Fragment> data) {
        super(fm);
        // The list is kept by reference, so adding a page needs notifyDataSetChanged from the
        // caller.
        mData = data;
    }

    @Override
    public Fragment getItem(int position) {
        return mData.get(position);
    }

    @Override
    public int getCount() {
        return mData.size();
    }
}
