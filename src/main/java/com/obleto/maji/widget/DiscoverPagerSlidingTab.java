/*
 * Builds a horizontal strip with one centered, equal-width text tab per page of a ViewPager's
 * adapter, and draws an indicator bar under the current tab. setViewPager ties the two together.
 * It registers a page listener that keeps mCurrent and mOffset up to date and passes each page
 * event on to the optional extra listener. It then builds the tabs. onDraw reads those two fields
 * and slides the bar between neighbouring tabs while a swipe is under way. A tab click sets the
 * pager's page, and the pager's callbacks then move the bar.
 */
package com.obleto.maji.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * ViewPager 的标签栏：每页一个标签（页标题），点击标签翻到该页，当前页标签下画一条指示线
 */
public class DiscoverPagerSlidingTab extends HorizontalScrollView {

    /**
     * Tab views in page order; a child's index equals its page position, which select, onDraw and
     * the click handlers rely on.
     */
    private final LinearLayout mTabs;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager mPager;
    private ViewPager.OnPageChangeListener mListener;
    private int mIndicatorColor = Color.RED;
    /**
     * In pixels; stays at 3 px until setIndicatorHeight converts a dp value.
     */
    private int mIndicatorHeight = 3;
    /**
     * Page the bar is drawn from, and the fraction from 0 to 1 of the way to the next page, as
     * reported by onPageScrolled.
     */
    private int mCurrent;
    private float mOffset;

    public DiscoverPagerSlidingTab(Context context) {
        this(context, null);
    }

    public DiscoverPagerSlidingTab(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Fill the viewport so the weighted tabs stretch across the full width.
        setFillViewport(true);
        setHorizontalScrollBarEnabled(false);
        // A ViewGroup skips onDraw by default; without this the indicator bar would never be
        // drawn.
        setWillNotDraw(false);
        mTabs = new LinearLayout(context);
        mTabs.setOrientation(LinearLayout.HORIZONTAL);
        addView(mTabs, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setIndicatorColor(int color) {
        mIndicatorColor = color;
        invalidate();
    }

    /**
     * 指示线高度（dp）
     */
    public void setIndicatorHeight(int heightDp) {
        // Converts dp to pixels; for example, 2 dp on a screen with density 3 gives 6 px.
        mIndicatorHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, heightDp,
                getResources().getDisplayMetrics());
        invalidate();
    }

    /**
     * 页面切换时除标签栏自己外再通知的监听
     */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mListener = listener;
    }

    public void setViewPager(ViewPager pager) {
        mPager = pager;
        // Added rather than set, so any other listeners already on the pager keep receiving
        // events.
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                mCurrent = position;
                mOffset = positionOffset;
                invalidate();
                if (mListener != null) {
                    mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                select(position);
                if (mListener != null) {
                    mListener.onPageSelected(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (mListener != null) {
                    mListener.onPageScrollStateChanged(state);
                }
            }
        });
        // Tabs are built from the adapter's state at this moment.
        notifyDataSetChanged();
    }

    private void notifyDataSetChanged() {
        mTabs.removeAllViews();
        PagerAdapter adapter = mPager.getAdapter();
        // A missing adapter yields no tabs, and onDraw then draws nothing.
        int count = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < count; i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            // Padding is in raw pixels, not dp.
            tab.setPadding(24, 0, 24, 0);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each click handler captures its own position copy from the loop.
                    mPager.setCurrentItem(position);
                }
            });
            // Zero width with weight 1 gives every tab an equal share of the strip.
            mTabs.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        // Marks the pager's current page immediately, so the bar is placed before any swipe
        // happens.
        select(mPager.getCurrentItem());
    }

    private void select(int position) {
        mCurrent = position;
        // Clearing the offset snaps the bar fully onto the selected tab.
        mOffset = 0;
        for (int i = 0; i < mTabs.getChildCount(); i++) {
            // The selected state only changes a tab's look if its text color or background reacts
            // to that state.
            mTabs.getChildAt(i).setSelected(i == position);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn when there are no tabs, or when the current page has no tab (more pages
        // than tabs built).
        if (mTabs.getChildCount() == 0 || mCurrent >= mTabs.getChildCount()) {
            return;
        }
        View tab = mTabs.getChildAt(mCurrent);
        float left = tab.getLeft();
        float right = tab.getRight();
        // Moves both edges toward the next tab; for example, with the current tab spanning 0–100,
        // the next spanning 100–200 and an offset of 0.25, the bar runs from 25 to 125.
        if (mOffset > 0 && mCurrent < mTabs.getChildCount() - 1) {
            View next = mTabs.getChildAt(mCurrent + 1);
            left += (next.getLeft() - left) * mOffset;
            right += (next.getRight() - right) * mOffset;
        }
        mPaint.setColor(mIndicatorColor);
        // The bar sits flush with the bottom edge and is mIndicatorHeight pixels tall.
        canvas.drawRect(left, getHeight() - mIndicatorHeight, right, getHeight(), mPaint);
    }
}
