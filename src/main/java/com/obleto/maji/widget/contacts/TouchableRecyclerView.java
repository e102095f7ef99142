/*
 * A RecyclerView that, on each finger-down, looks for a SwipeItemLayout in every attached child.
 * It closes any open one that is not in the row under the finger. Interception then proceeds as
 * usual, so scrolling still works.
 */
package com.obleto.maji.widget.contacts;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * 联系人列表：按下时收起其他已滑开的列表项（SwipeItemLayout）
 */
public class TouchableRecyclerView extends RecyclerView {

    public TouchableRecyclerView(Context context) {
        super(context);
    }

    public TouchableRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TouchableRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        if (e.getAction() == MotionEvent.ACTION_DOWN) {
            // This is null when the touch lands outside every row, and then every open row closes.
            View touched = findChildViewUnder(e.getX(), e.getY());
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                SwipeItemLayout item = findSwipeItem(child);
                if (child != touched && item != null && item.isOpen()) {
                    item.close();
                }
            }
        }
        return super.onInterceptTouchEvent(e);
    }

    /**
     * Depth-first search that checks the view itself first and returns the first SwipeItemLayout
     * found, or null if there is none.
     */
    private static SwipeItemLayout findSwipeItem(View view) {
        if (view instanceof SwipeItemLayout) {
            return (SwipeItemLayout) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                SwipeItemLayout item = findSwipeItem(group.getChildAt(i));
                if (item != null) {
                    return item;
                }
            }
        }
        return null;
    }
}
