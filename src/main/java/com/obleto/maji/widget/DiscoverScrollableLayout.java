/*
 * Runs a vertical layout whose first child is a header that collapses when the whole layout
 * scrolls. The remaining children are measured to fill the view once the header is gone.
 * onInterceptTouchEvent decides whether to take a drag, using its direction, the current scroll
 * and the helper's isTop. onTouchEvent then scrolls by the finger's movement, and scrollTo keeps
 * the scroll between 0 and the header height. Pages must register their scrollable view through
 * getHelper() for downward drags to hand over correctly.
 */
package com.obleto.maji.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

/**
 * 头部可收起的纵向布局：第一个子视图是头部，其余子视图（标签栏、列表页）占满布局的高度。
 * 向上拖动时先收起头部，头部收起后由列表滚动；向下拖动时列表到顶后再放出头部。
 */
public class DiscoverScrollableLayout extends LinearLayout {

    private final DiscoverScrollableHelper mHelper = new DiscoverScrollableHelper();
    private final int mTouchSlop;
    private float mDownY;
    private float mLastY;
    private boolean mDragging;
    private int mHeadHeight;

    public DiscoverScrollableLayout(Context context) {
        this(context, null);
    }

    public DiscoverScrollableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public DiscoverScrollableHelper getHelper() {
        return mHelper;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        View head = getChildCount() > 0 ? getChildAt(0) : null;
        if (head != null) {
            // The header is measured with no height limit, so its full natural height is known.
            measureChildWithMargins(head, widthMeasureSpec, 0, MeasureSpec.UNSPECIFIED, 0);
            mHeadHeight = head.getMeasuredHeight();
        }
        // 头部之外的内容占满整个高度，头部收起后正好铺满
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // For example, with a view 800 tall and a header 200 tall, the children are laid out in
        // 1000. Scrolling by 200 then hides the header and leaves 800 of content on screen.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height + mHeadHeight, MeasureSpec.EXACTLY));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = mLastY = ev.getY();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Measured from the down point rather than the last move, so the slop applies to
                // the whole gesture.
                float dy = ev.getY() - mDownY;
                if (Math.abs(dy) > mTouchSlop) {
                    boolean up = dy < 0;
                    // 上拉且头部未收起，或下拉且列表已在顶部而头部未完全放出
                    if ((up && getScrollY() < mHeadHeight) || (!up && getScrollY() > 0 && mHelper.isTop())) {
                        mDragging = true;
                        mLastY = ev.getY();
                    }
                }
                break;
        }
        // Once true, it stays true for the rest of the gesture until the next down event or
        // up/cancel.
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                // A finger moving up gives a positive delta, which scrolls the layout up and
                // collapses the header.
                int delta = (int) (mLastY - ev.getY());
                mLastY = ev.getY();
                scrollBy(0, delta);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                return true;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void scrollTo(int x, int y) {
        // Every scroll is clamped to the range from 0 to the header height; for example, with a
        // 200 header, a request for 250 becomes 200 and a request for -10 becomes 0.
        super.scrollTo(x, Math.max(0, Math.min(y, mHeadHeight)));
    }
}
