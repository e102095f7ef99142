/*
 * Stand-in for the MaterialRefreshLayout library (not served by Maven Central): a FrameLayout
 * around one scrolling child. A pull down past the touch slop while the child is at its top (or
 * up while it is at its end, only while load-more is on, which it is not until setLoadMore turns it
 * on) is taken from the child; lifting the finger past the threshold raises onRefresh
 * (onRefreshLoadMore); finishRefresh and finishRefreshLoadMore end them, the former telling
 * onfinish. A refresh and a load-more each wait only for their own end.
 */
package com.cjj;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * No refresh header or animation is drawn here, unlike the library, which shows its own pull
 * header.
 */
public class MaterialRefreshLayout extends FrameLayout {
    private MaterialRefreshListener listener;
    private boolean refreshing;
    private boolean loadingMore;
    private boolean loadMore;
    private float downY;
    private final int touchSlop;
    private final int threshold;

    public MaterialRefreshLayout(Context context) {
        this(context, null);
    }

    public MaterialRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        threshold = touchSlop * 4;
    }

    public void setMaterialRefreshListener(MaterialRefreshListener listener) {
        this.listener = listener;
    }

    public void finishRefresh() {
        refreshing = false;
        if (listener != null) {
            listener.onfinish();
        }
    }

    public void setLoadMore(boolean loadMore) {
        this.loadMore = loadMore;
    }

    public void finishRefreshLoadMore() {
        loadingMore = false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
        }
        return ev.getActionMasked() == MotionEvent.ACTION_MOVE && pull(ev.getY() - downY, touchSlop) != 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int pull = pull(ev.getY() - downY, threshold);
        if (ev.getActionMasked() == MotionEvent.ACTION_UP && pull != 0) {
            if (pull > 0) {
                refreshing = true;
                listener.onRefresh(this);
            } else {
                loadingMore = true;
                listener.onRefreshLoadMore(this);
            }
        }
        return true;
    }

    /** 1 for a pull down beyond the distance with the child at its top, -1 for one up at its end, else 0. */
    private int pull(float dy, int distance) {
        if (listener == null || getChildCount() == 0) {
            return 0;
        }
        View child = getChildAt(0);
        if (!refreshing && dy > distance && !child.canScrollVertically(-1)) {
            return 1;
        }
        return loadMore && !loadingMore && -dy > distance && !child.canScrollVertically(1) ? -1 : 0;
    }
}
