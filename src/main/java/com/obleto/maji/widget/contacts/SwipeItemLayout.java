/*
 * A FrameLayout row whose second child sits just past its right edge and is revealed by scrolling
 * the layout horizontally. onInterceptTouchEvent takes over a gesture once it turns horizontal.
 * onTouchEvent then tracks the finger with scrollTo and snaps open or closed on release. isOpen
 * and close work from that same scroll offset.
 */
package com.obleto.maji.widget.contacts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * 可左滑的列表项：第一个子 View 是内容，第二个是滑出的菜单（如删除），放在内容的右边；
 * 不可滑动时（setSwipeAble(false)）和普通的列表项一样
 */
public class SwipeItemLayout extends FrameLayout {

    private boolean swipeAble = true;
    private final int touchSlop;
    /**
     * Whichever touch method sees the down first records it, so a gesture taken over mid-way still
     * measures from the original down point.
     */
    private float downX, downY;
    private int downScrollX;
    private boolean dragging;

    public SwipeItemLayout(Context context) {
        this(context, null);
    }

    public SwipeItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setSwipeAble(boolean swipeAble) {
        this.swipeAble = swipeAble;
        if (!swipeAble) {
            close();
        }
    }

    public boolean isOpen() {
        // Any nonzero scroll counts as open, including a partly dragged row.
        return getScrollX() != 0;
    }

    public void close() {
        scrollTo(0, 0);
    }

    private int menuWidth() {
        return getChildCount() > 1 ? getChildAt(1).getMeasuredWidth() : 0;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (getChildCount() > 1) {
            View menu = getChildAt(1);
            int width = right - left;
            // Placing the menu at x = width keeps it hidden until scrollX grows toward its width.
            menu.layout(width, 0, width + menu.getMeasuredWidth(), bottom - top);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!swipeAble || menuWidth() == 0) {
            return false;
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                downScrollX = getScrollX();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                // Claims the gesture only after the horizontal travel passes the touch slop and
                // exceeds the vertical travel. It then stops the parent from intercepting, so a
                // vertical list can't steal the drag.
                if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(ev.getY() - downY)) {
                    dragging = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!swipeAble || menuWidth() == 0) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downScrollX = getScrollX();
                return true;
            case MotionEvent.ACTION_MOVE:
                // With a 200 px menu, a down at x = 300 from scroll 0 followed by a move to 180
                // gives 120, clamped to 0..200; on release 120 > 100 opens fully.
                int x = (int) (downScrollX + downX - ev.getX());
                scrollTo(Math.max(0, Math.min(menuWidth(), x)), 0);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // 滑过菜单的一半就打开，否则收回
                scrollTo(getScrollX() > menuWidth() / 2 ? menuWidth() : 0, 0);
                dragging = false;
                return true;
        }
        return super.onTouchEvent(ev);
    }
}
