/*
 * Configures a vertical linear layout manager with auto-measure on and vertical scrolling off, so
 * a wrap_content RecyclerView takes the height of all its items and the enclosing view scrolls.
 */
package com.obleto.maji.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * 放在 ScrollView 里的竖直列表：高度为 wrap_content 时量出全部项的高度，由外层滚动
 */
public class FullyLinearLayoutManager extends LinearLayoutManager {

    public FullyLinearLayoutManager(Context context) {
        super(context, VERTICAL, false);
        setAutoMeasureEnabled(true);
    }

    @Override
    public boolean canScrollVertically() {
        return false;
    }
}
