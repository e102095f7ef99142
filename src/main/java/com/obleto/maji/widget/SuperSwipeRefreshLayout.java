/*
 * Treats the first child that is neither the header nor the footer as the content, found lazily
 * and cached. onLayout places the content shifted by mOffset, with the header directly above and
 * the footer directly below, so moveTo plus a relayout slides all three together. Interception
 * starts a pull or a push only when the matching listener exists and the content cannot scroll
 * further that way. No drag starts while a refresh or load is showing. onTouchEvent converts half
 * the finger travel into the offset and reports distances. On release, it either settles into
 * refreshing or loading, or snaps back to 0.
 */
package com.obleto.maji.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * 下拉刷新、上拉加载的布局：包住一个可滚动的内容视图（布局里的子视图），头部视图在它上方、尾部视图在它下方。
 * 内容在顶部时下拉露出头部，拉过头部高度松手即刷新（头部停住，直到 setRefreshing(false)）；
 * 内容在底部时上拉露出尾部，同样松手即加载（直到 setLoadMore(false)）。拖动距离按一半计。
 */
public class SuperSwipeRefreshLayout extends ViewGroup {

    /**
     * 下拉刷新的回调
     */
    public interface OnPullRefreshListener {
        void onRefresh();

        void onPullDistance(int distance);

        /**
         * 拉过刷新距离时为 true，退回时为 false
         */
        void onPullEnable(boolean enable);
    }

    /**
     * 上拉加载的回调
     */
    public interface OnPushLoadMoreListener {
        void onLoadMore();

        void onPushDistance(int distance);

        void onPushEnable(boolean enable);
    }

    /**
     * The finger moves twice the content's distance; for example, 200 px of drag moves the content
     * 100 px.
     */
    private static final float DRAG_RATE = 0.5f;

    private final int mTouchSlop;
    private View mTarget;
    private View mHeaderView;
    private View mFooterView;
    private OnPullRefreshListener mPullListener;
    private OnPushLoadMoreListener mPushListener;
    /** 内容的纵向偏移：正为下拉，负为上拉 */
    private int mOffset;
    private float mDownY;
    private boolean mPulling;
    private boolean mPushing;
    /**
     * Whether the current drag has passed the header or footer height; changes are reported
     * through enable.
     */
    private boolean mEnable;
    private boolean mRefreshing;
    private boolean mLoadingMore;

    public SuperSwipeRefreshLayout(Context context) {
        this(context, null);
    }

    public SuperSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setHeaderView(View view) {
        if (mHeaderView != null) {
            removeView(mHeaderView);
        }
        mHeaderView = view;
        // The header becomes a child here, so target() skips it by reference whenever it is added.
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setFooterView(View view) {
        if (mFooterView != null) {
            removeView(mFooterView);
        }
        mFooterView = view;
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setOnPullRefreshListener(OnPullRefreshListener listener) {
        mPullListener = listener;
    }

    public void setOnPushLoadMoreListener(OnPushLoadMoreListener listener) {
        mPushListener = listener;
    }

    /**
     * 开始或结束刷新：开始时头部停在露出位置，结束时收回
     */
    public void setRefreshing(boolean refreshing) {
        mRefreshing = refreshing;
        moveTo(refreshing && mHeaderView != null ? mHeaderView.getMeasuredHeight() : 0);
    }

    /**
     * 开始或结束加载：开始时尾部停在露出位置，结束时收回
     */
    public void setLoadMore(boolean loadMore) {
        mLoadingMore = loadMore;
        moveTo(loadMore && mFooterView != null ? -mFooterView.getMeasuredHeight() : 0);
    }

    /**
     * The result is cached only once a content child is found; until then, each call searches
     * again.
     */
    private View target() {
        if (mTarget == null) {
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (child != mHeaderView && child != mFooterView) {
                    mTarget = child;
                    break;
                }
            }
        }
        return mTarget;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        int height = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
        if (target() != null) {
            // The content exactly fills the area inside the padding.
            target().measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
        for (View edge : new View[] {mHeaderView, mFooterView}) {
            if (edge != null) {
                // AT_MOST lets the header and footer wrap their content, but never taller than the
                // layout.
                edge.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST));
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        // A positive mOffset pushes the content down and uncovers the header above it; a negative
        // one lifts it to uncover the footer.
        int top = getPaddingTop() + mOffset;
        int right = left + getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        int bottom = top + getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
        if (target() != null) {
            target().layout(left, top, right, bottom);
        }
        if (mHeaderView != null) {
            // The header's bottom meets the content's top, so at offset 0 it sits just above the
            // padded area.
            mHeaderView.layout(left, top - mHeaderView.getMeasuredHeight(), right, top);
        }
        if (mFooterView != null) {
            mFooterView.layout(left, bottom, right, bottom + mFooterView.getMeasuredHeight());
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // No new drag can start while a refresh or load is showing.
        if (target() == null || mRefreshing || mLoadingMore) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mPulling = mPushing = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - mDownY;
                // A pull needs a downward drag past the slop, a pull listener, and content already
                // at its top; a push is the mirror case, going up.
                if (dy > mTouchSlop && mPullListener != null && !target().canScrollVertically(-1)) {
                    mPulling = true;
                } else if (dy < -mTouchSlop && mPushListener != null && !target().canScrollVertically(1)) {
                    mPushing = true;
                }
                break;
        }
        // Returning true takes over the rest of the gesture from the content.
        return mPulling || mPushing;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                // For example, a finger moving 150 px down gives a distance of 75.
                int distance = (int) ((ev.getY() - mDownY) * DRAG_RATE);
                if (mPulling) {
                    // Dragging back above the start point stops at 0 instead of turning into a
                    // push.
                    distance = Math.max(0, distance);
                    moveTo(distance);
                    mPullListener.onPullDistance(distance);
                    // With a 120 px header, refreshing is armed once the distance reaches 120,
                    // which is 240 px of finger travel.
                    enable(mHeaderView != null && distance >= mHeaderView.getMeasuredHeight());
                } else if (mPushing) {
                    distance = Math.max(0, -distance);
                    moveTo(-distance);
                    mPushListener.onPushDistance(distance);
                    enable(mFooterView != null && distance >= mFooterView.getMeasuredHeight());
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A cancel never triggers a refresh or load, even when the drag passed the
                // threshold.
                boolean release = ev.getActionMasked() == MotionEvent.ACTION_UP && mEnable;
                if (mPulling) {
                    // When released, the header is held open at its full height; otherwise it
                    // moves back to 0.
                    setRefreshing(release);
                    if (release) {
                        mPullListener.onRefresh();
                    }
                } else if (mPushing) {
                    setLoadMore(release);
                    if (release) {
                        mPushListener.onLoadMore();
                    }
                }
                // Clears the gesture state, so the next drag must be judged again by
                // onInterceptTouchEvent.
                mPulling = mPushing = false;
                mEnable = false;
                return true;
        }
        return super.onTouchEvent(ev);
    }

    /**
     * Reports only changes, so the listener gets one call each time the threshold is crossed in
     * either direction; it is called only during a pull or a push.
     */
    private void enable(boolean enable) {
        if (enable != mEnable) {
            mEnable = enable;
            if (mPulling) {
                mPullListener.onPullEnable(enable);
            } else {
                mPushListener.onPushEnable(enable);
            }
        }
    }

    private void moveTo(int offset) {
        mOffset = offset;
        // onLayout reads mOffset, so the content jumps straight to the new position without
        // animation.
        requestLayout();
    }
}
