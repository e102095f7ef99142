/*
 * Scroller that ignores the duration callers ask for and always scrolls for mDuration. Once it is
 * put into a ViewPager, every page change animates for the same time.
 */
package com.obleto.maji.widget.viewpager;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/**
 * 固定时长的 Scroller：替换 ViewPager 的 mScroller 后，每次翻页都用 setmDuration 设定的时长
 */
public class DiscoverFixedSpeedScroller extends Scroller {

    /**
     * Milliseconds; this value is used until setmDuration changes it.
     */
    private int mDuration = 250;

    public DiscoverFixedSpeedScroller(Context context, Interpolator interpolator) {
        super(context, interpolator);
    }

    public void setmDuration(int duration) {
        mDuration = duration;
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        // The requested duration is dropped and mDuration is used instead.
        super.startScroll(startX, startY, dx, dy, mDuration);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        super.startScroll(startX, startY, dx, dy, mDuration);
    }
}
