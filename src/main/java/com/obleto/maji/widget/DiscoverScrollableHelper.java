/*
 * Holds the container whose scrollable view should be checked, and answers whether that view is
 * scrolled to its top. The container is set from outside; DiscoverScrollableLayout calls isTop
 * before it pulls its header back down.
 */
package com.obleto.maji.widget;

import android.view.View;
import android.widget.AbsListView;
import android.widget.ScrollView;

/**
 * DiscoverScrollableLayout 的帮手：记住当前页的可滚动视图，判断它是否已滚到顶部
 */
public class DiscoverScrollableHelper {

    /**
     * 提供可滚动视图的页面（如频道列表页）
     */
    public interface ScrollableContainer {
        View getScrollableView();
    }

    private ScrollableContainer mCurrentScrollableContainer;

    public void setCurrentScrollableContainer(ScrollableContainer scrollableContainer) {
        mCurrentScrollableContainer = scrollableContainer;
    }

    /**
     * 当前页的列表是否在顶部（没有页面或视图时算在顶部）
     */
    public boolean isTop() {
        View view = mCurrentScrollableContainer == null ? null : mCurrentScrollableContainer.getScrollableView();
        if (view == null) {
            return true;
        }
        if (view instanceof AbsListView) {
            AbsListView list = (AbsListView) view;
            if (list.getChildCount() == 0) {
                return true;
            }
            // A list counts as at the top when its first visible item is position 0 and that
            // item's top edge is not above the list's top padding.
            return list.getFirstVisiblePosition() == 0 && list.getChildAt(0).getTop() >= list.getPaddingTop();
        }
        if (view instanceof ScrollView) {
            return view.getScrollY() <= 0;
        }
        // For any other view, it is at the top when it cannot scroll up any further.
        return !view.canScrollVertically(-1);
    }
}
