/*
 * Stand-in for the MaterialRefreshLayout library (not served by Maven Central): a FrameLayout
 * around one scrolling child. Pulling down while the child is at its top raises onRefresh,
 * pulling up while it is at its end raises onRefreshLoadMore (only while load-more is on, see
 * setLoadMore); finishRefresh and finishRefreshLoadMore end them, the latter telling onfinish.
 */
package com.cjj;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class MaterialRefreshLayout extends FrameLayout {
    private MaterialRefreshListener listener;
    private boolean refreshing;
    private boolean loadMore = true;
    private float downY;
    private final int threshold;

    public MaterialRefreshLayout(Context context) {
        this(context, null);
    }

    public MaterialRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        threshold = ViewConfiguration.get(context).getScaledTouchSlop() * 4;
    }

    public void setMaterialRefreshListener(MaterialRefreshListener listener) {
        this.listener = listener;
    }

    public void finishRefresh() {
        refreshing = false;
    }

    public void setLoadMore(boolean loadMore) {
        this.loadMore = loadMore;
    }

    public void finishRefreshLoadMore() {
        refreshing = false;
        if (listener != null) {
            listener.onfinish();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_UP && !refreshing && listener != null
                && getChildCount() > 0) {
            View child = getChildAt(0);
            float dy = ev.getY() - downY;
            if (dy > threshold && !child.canScrollVertically(-1)) {
                refreshing = true;
                listener.onRefresh(this);
            } else if (loadMore && -dy > threshold && !child.canScrollVertically(1)) {
                refreshing = true;
                listener.onRefreshLoadMore(this);
            }
        }
        return false;
    }
}
