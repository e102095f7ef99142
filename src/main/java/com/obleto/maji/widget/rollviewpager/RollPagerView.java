/*
 * Wraps a ViewPager and a row of page dots in one FrameLayout, and turns pages on its own. The
 * mRoll runnable posts itself again on the main-thread Handler, so it keeps firing while the view
 * is attached. Touch, attach and detach all remove it and post it again, which keeps at most one
 * copy queued. setAdapter builds one dot per page, and the page-change listener recolours the dots
 * when the page changes.
 */
package com.obleto.maji.widget.rollviewpager;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.obleto.maji.widget.viewpager.DiscoverFixedSpeedScroller;

import java.lang.reflect.Field;

/**
 * 自动轮播的 ViewPager：每 DELAY 毫秒翻到下一页（最后一页后回到第一页），底部圆点标出当前页；
 * 手指按住时暂停轮播
 */
public class RollPagerView extends FrameLayout {

    /**
     * Time in milliseconds between automatic page turns, and also the pause after the finger lifts
     * before turning starts again.
     */
    private static final int DELAY = 4000;

    private final ViewPager mPager;
    private final LinearLayout mDots;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private DiscoverFixedSpeedScroller mScroller;

    /**
     * Turns one page forward and wraps to the first page: with 3 pages on item 2, (2 + 1) % 3
     * gives 0. With no adapter or only one page it does not turn, but it still posts itself again,
     * so turning starts once pages arrive.
     */
    private final Runnable mRoll = new Runnable() {
        @Override
        public void run() {
            PagerAdapter adapter = mPager.getAdapter();
            if (adapter != null && adapter.getCount() > 1) {
                mPager.setCurrentItem((mPager.getCurrentItem() + 1) % adapter.getCount());
            }
            mHandler.postDelayed(this, DELAY);
        }
    };

    public RollPagerView(Context context) {
        this(context, null);
    }

    /**
     * The pager fills the frame. The dot row is added after it, so it is drawn on top, centred at
     * the bottom with an 8 dp margin.
     */
    public RollPagerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPager = new ViewPager(context);
        addView(mPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mDots = new LinearLayout(context);
        mDots.setOrientation(LinearLayout.HORIZONTAL);
        LayoutParams dotsParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        dotsParams.bottomMargin = dp(8);
        addView(mDots, dotsParams);
        // Every page change, by swipe or by mRoll, moves the highlight to the new page's dot.
        mPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                markDot(position);
            }
        });
    }

    /**
     * 翻页动画的时长（毫秒）
     */
    public void setAnimationDurtion(int duration) {
        // Swaps ViewPager's private "mScroller" field for a fixed-duration scroller, so every
        // later page change animates for the given duration. If the field can't be found or set,
        // the stack trace is printed and the pager keeps its own scroller.
        try {
            Field field = ViewPager.class.getDeclaredField("mScroller");
            field.setAccessible(true);
            mScroller = new DiscoverFixedSpeedScroller(getContext(), new DecelerateInterpolator());
            mScroller.setmDuration(duration);
            field.set(mPager, mScroller);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    public void setAdapter(PagerAdapter adapter) {
        mPager.setAdapter(adapter);
        // Rebuilds the dots whenever the adapter reports a change, so the dot count follows the
        // page count.
        adapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                makeDots();
            }
        });
        makeDots();
    }

    /**
     * Makes one 6×6 dp dot with 3 dp side margins for each page. The row is hidden when there are
     * 0 or 1 pages. The current page is marked right away, because no page-change event may come
     * for it.
     */
    private void makeDots() {
        mDots.removeAllViews();
        int count = mPager.getAdapter() == null ? 0 : mPager.getAdapter().getCount();
        for (int i = 0; i < count; i++) {
            View dot = new View(getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dp(6), dp(6));
            params.leftMargin = params.rightMargin = dp(3);
            mDots.addView(dot, params);
        }
        mDots.setVisibility(count > 1 ? VISIBLE : GONE);
        markDot(mPager.getCurrentItem());
    }

    /**
     * Gives each dot a new oval: opaque white for the selected page, half-transparent white for
     * the others. A position with no dot leaves every dot dim.
     */
    private void markDot(int position) {
        for (int i = 0; i < mDots.getChildCount(); i++) {
            GradientDrawable shape = new GradientDrawable();
            shape.setShape(GradientDrawable.OVAL);
            shape.setColor(i == position ? Color.WHITE : 0x80FFFFFF);
            mDots.getChildAt(i).setBackground(shape);
        }
    }

    /**
     * Rounds dp to pixels to the nearest value: at density 2.75, dp(6) is 6 × 2.75 + 0.5 = 17.0,
     * which gives 17 px.
     */
    private int dp(int value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // A finger down stops the turning. Lifting or cancelling restarts it with a full DELAY, so
        // a page never turns right after the user lets go.
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            mHandler.removeCallbacks(mRoll);
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            mHandler.removeCallbacks(mRoll);
            mHandler.postDelayed(mRoll, DELAY);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Removing the runnable before posting keeps repeated attaches from queuing two runnables
        // and turning pages twice as often.
        mHandler.removeCallbacks(mRoll);
        mHandler.postDelayed(mRoll, DELAY);
    }

    @Override
    protected void onDetachedFromWindow() {
        // The main-looper Handler would otherwise keep running mRoll, and keep this view alive,
        // after the view leaves the window.
        mHandler.removeCallbacks(mRoll);
        super.onDetachedFromWindow();
    }
}
