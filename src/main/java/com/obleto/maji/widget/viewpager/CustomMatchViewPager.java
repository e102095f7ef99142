/*
 * A plain ViewPager subclass: both constructors pass straight to ViewPager, so it behaves like one
 * and can be used anywhere one fits.
 */
package com.obleto.maji.widget.viewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * Match 卡片的 ViewPager，翻页速度由 DiscoverFixedSpeedScroller 设定
 */
public class CustomMatchViewPager extends ViewPager {

    public CustomMatchViewPager(Context context) {
        super(context);
    }

    public CustomMatchViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
